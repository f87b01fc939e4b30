/*
 * Manages the JPEG photos kept under Constantes.MAIN_DIR. It builds date-stamped,
 * underscore-separated file names, picks the first free name for a new Foto, filters stored photos
 * by fields of those names, moves files by copy-and-delete, and writes scaled-down images and
 * thumbnails. The directory helpers run mkdirs on every call. The field order in crearNombre and
 * the indexes read by esFileDelSip and esFileDeLaPregunta must stay in step.
 */
package gob.agc.camara;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import gob.agc.clases.Constantes;
import gob.agc.clases.Foto;
import gob.agc.clases.Link;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class CameraUtil {


	/**
	 * Resolves the same ".imagenes/" folder as getDirectorioImagenes; the result of mkdirs is
	 * ignored, so a folder that could not be created still yields a File.
	 */
	public static File obtenerDirectorioImagenes()  {
		String pathArchivo=Constantes.MAIN_DIR+".imagenes/";
		File fileNombre = new File(pathArchivo);
		fileNombre.mkdirs();
		return fileNombre;
	}

	public static File getDirectorioImagenesEnviadas()  {
		String pathArchivo=Constantes.MAIN_DIR+".imagenesEnviadas/";
		File fileNombre = new File(pathArchivo);
		fileNombre.mkdirs();
		return fileNombre;
	}

	public static File obtenerDirectorioImagenesThumb()  {
		String pathArchivo=Constantes.MAIN_DIR+".imagenes/thumb/";
		File fileNombre = new File(pathArchivo);
		fileNombre.mkdirs();
		return fileNombre;
	}


	/**
	 * Scans every entry of ".imagenes/", including the thumb subfolder, which esFileDelSip rejects
	 * because its name has no underscores.
	 */
	public static List<File> getListaFotosBySip(String sip)  {
		List<File> fotos = new ArrayList<File>();
		for(File file: getDirectorioImagenes().listFiles()) {
			if (esFileDelSip(file, sip)){
				fotos.add(file);
			}
		}
		return fotos;
	}

	/**
	 * The && keeps esFileDeLaPregunta from running on names that esFileDelSip already rejected,
	 * such as the thumb folder.
	 */
	public static List<File> getListaFotosBySipYPregunta(String sip,String pregunta)  {
		List<File> fotos = new ArrayList<File>();
		File container=getDirectorioImagenes();
		File[] lista=container.listFiles();
		for(File file: lista){
			if (esFileDelSip(file, sip) && esFileDeLaPregunta(file, pregunta)){
				fotos.add(file);
			}
		}
		return fotos;
	}
	
	/**
	 * Compares the fourth underscore field, which is the pActual slot of crearNombre; for
	 * "fecha_12_7_3_1.jpg" that field is "3".
	 */
	private static boolean esFileDeLaPregunta(File archivo, String pregunta) {
		String[] parts = archivo.getName().split("\\_");
		String idPreguntaFoto= parts[3];
		if(idPreguntaFoto.equals(pregunta))
			return true;
		return false;
	}
	
	public static File getDirectorioImagenes()  {
		String pathArchivo=Constantes.MAIN_DIR+".imagenes/";
		File fileNombre = new File(pathArchivo);
		fileNombre.mkdirs();
		return fileNombre;
	}

	public static File getDirectorioImagenesThumb()  {
		String pathArchivo=Constantes.MAIN_DIR+".imagenes/thumb/";
		File fileNombre = new File(pathArchivo);
		fileNombre.mkdirs();
		return fileNombre;
	}

	/**
	 * Compares the third underscore field, which is the sipLogeado slot of crearNombre, so
	 * "fecha_12_7_3_1.jpg" matches sip "7", not "12". Names with fewer than three fields return
	 * false instead of indexing out of range.
	 */
	private static boolean esFileDelSip(File archivo, String sip) {
		String[] parts = archivo.getName().split("\\_");
		if (parts.length < 3)
			return false;
		String idSipFile= parts[2];
		if(idSipFile.equals(sip))
			return true;
		return false;
	}

	public static File obtenerDirectorioImagenesAEnviar() {
		String pathArchivo=Constantes.MAIN_DIR+".imagenesAenviar/";
		File fileNombre = new File(pathArchivo);
		fileNombre.mkdirs();
		return fileNombre;
	}

	private static File obtenerDirectorioImagenesEnviadas() {
		String pathArchivo=Constantes.MAIN_DIR+".imagenes_enviadas/";
		File fileNombre = new File(pathArchivo);
		fileNombre.mkdirs();
		return fileNombre;
	}

	/**
	 * Returns false at the first failure; files moved before it stay in the destination and the
	 * rest stay in the source.
	 */
	public static boolean moverImagenes(Context context, File directorioOrigen, File directorioDestino) {
		List<File> listaImagenes=traerListaArchivos(directorioOrigen);

		for(File archivo:listaImagenes){
			try{				
				moverImagen(archivo.getName(), context, directorioOrigen, directorioDestino);
			}catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies in 1 KB chunks and deletes the source only after both streams are closed, so a copy
	 * that fails leaves the original in place. A destination file with the same name is
	 * overwritten, and any failure is rethrown wrapped in a plain Exception.
	 */
	public static void moverImagen(String archivo,  Context context,File directorioOrigen, File directorioDestino) throws Exception{
		try {
			File file=new File(directorioOrigen+"/"+archivo);
			File fileDestino=new File(directorioDestino+"/"+archivo);
			InputStream in = new FileInputStream(file);
			OutputStream out = new FileOutputStream(fileDestino);

			// Copiamos el contenido del file en el nuevo file			
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			//Una vez terminado de copiar los archivos, cerramos los archivos.
			in.close();
			out.close(); 

			//Ahora si eliminamos el archivo original.
			file.delete();
		} catch (Exception e) {
			throw new Exception(e);
		}
	}


	/**
	 * directorio must be an existing, readable directory, because listFiles returns null otherwise
	 * and the loop then throws NullPointerException.
	 */
	public static List<File> traerListaArchivos(File directorio) {
		List<File> listado=new ArrayList<File>();

		File files[] = directorio.listFiles();

		for (File f:files){				
			listado.add(f);
		}

		return listado;
	}

	public static Foto crearImagen(int idInspeccion, int pActual, int nroUnico, String directorio, String tag) throws Exception {

		return crearImagen(idInspeccion, 0, pActual, nroUnico,directorio, tag);

	}

	/**
	 * Passes idInspeccion into both id slots of crearNombre and tipo into the pActual slot. It
	 * retries with nroUnico+1 while a file of that name exists in ".imagenes/": with nroUnico 1
	 * and files ..._1.jpg and ..._2.jpg present, two recursive calls return a Foto for ..._3.jpg.
	 * Only the path is chosen; no file is created.
	 */
	public static Foto crearImagen(int idInspeccion, int tipo, int pActual, int nroUnico, String directorio, String tag) throws Exception {
		try {
			Foto foto=null;
			// Se obtiene el nombre del Archivo en función del id de la inspeccion y el nro Único
			String nombre=crearNombre(idInspeccion, idInspeccion, tipo, nroUnico);
			File image = new File(obtenerDirectorioImagenes(),nombre);
			foto= new Foto(idInspeccion, tipo, directorio , nroUnico, image.getAbsolutePath());

			foto.setAsociadaA(tag);

			//Comprobamos la existencia del archivo nombrado.
			if (image.exists()){
				//En caso de que el nombre existe generamos uno nuevo a partir de aumentar el ordinal.
				return crearImagen(idInspeccion,tipo, pActual, nroUnico+1, directorio, tag);
			}else{
				//Si no existe procedemos a almacenar el nombre en nuestro objeto foto.
				return foto;
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
	}


	// Formato : Año+Mes+Dia_sip_sipLogeado_pActual_nroUnico.jpg, donde nroUnico es un número autoincremental a partir de 1 si es que la foto tiene ese nombre ya.
	public static String crearNombre(int sipLogeado, int sip, int pActual,  int nroUnico ){
		// MONTH is zero-based, hence the +1. Month and day are not zero-padded, so month 3 and day
		// 7 add "37" after the year, and the length of the date field varies.
		GregorianCalendar gc=new GregorianCalendar();
		int mes=gc.get(GregorianCalendar.MONTH)+1;
		int anio=gc.get(GregorianCalendar.YEAR);
		int dia=gc.get(GregorianCalendar.DAY_OF_MONTH);
		String fecha = anio+""+mes+""+dia;
		String nombre = fecha +"_"+sip+"_"+sipLogeado+"_"+pActual+"_"+nroUnico+".jpg";
		return nombre;
	}

	/**
	 * JPEG quality values on the 0–100 scale of Bitmap.compress, which callers pass as the quality
	 * argument.
	 */
	public static final int CALIDAD_FOTO=75;
	public static final int CALIDAD_FOTO_ANTECEDENTES=99;

	/**
	 * Decodes at inSampleSize 2, halving width and height, and writes the result as JPEG to
	 * outFile. It returns false on file or stream errors; bytes that cannot be decoded give a null
	 * bitmap, and compress then throws.
	 */
	public static boolean storeByteImage(byte[] bytes, int quality, File outFile) {	 

		try{
			BitmapFactory.Options options= new BitmapFactory.Options();
			options.inSampleSize=2;


			Bitmap myImage =
					BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);

			FileOutputStream fileOutputStream = new FileOutputStream(outFile);

			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

			myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);

			bos.flush();
			bos.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return false;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * options must already hold the bounds. For example, a 4000x3000 image requested at 600x800
	 * gives ratios round(3000/800)=4 and round(4000/600)=7, so it starts at the smaller value, 4.
	 * Since 12,000,000/16 = 750,000 is within 600*800*2 = 960,000, the loop keeps 4.
	 */
	public static int calculateInSampleSize(
            //BitmapFactory.Options object that contains decoded image information.
			BitmapFactory.Options options,
            //Requested width and height by the application to be used to create the final bitmap.
			int reqWidth, int reqHeight) {
	
	// Raw height and width of image
	final int height = options.outHeight;
	final int width = options.outWidth;
	int inSampleSize = 1;

	//If the image is larger than the requested width or height,
	//start from the smaller of the rounded height and width ratios.
	if (height > reqHeight || width > reqWidth) {

		final int heightRatio = Math.round((float) height / reqHeight);
		final int widthRatio = Math.round((float) width / reqWidth);

		inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	}
	
	final float totalPixels = width * height;
	
	final float maxTotalPixels = reqWidth * reqHeight * 2;

	// The increase is made by a loop continually diving the total number of pixels
	//by the square of inSample,
	//halting once the value is less than or equal to the max specified.
	while (totalPixels / (inSampleSize * inSampleSize) > maxTotalPixels) {
		inSampleSize++;
	}
	return inSampleSize;
}


	/**
	 * Reads only the bounds, fits them inside 600x800, and decodes a subsampled bitmap. It
	 * stretches that bitmap onto a canvas of the fitted size, applies the EXIF rotation and saves
	 * the result as JPEG 80 under MAIN_DIR + "." + idInspeccion + "/thumbnail/".
	 */
	public static boolean storeByeImageThumbAntecedente(Link link) {
		File archivo = link.getArchivo();
		String filePath=archivo.getAbsolutePath();

		// Decoding bounds of the bitmap
		BitmapFactory.Options options= new  BitmapFactory.Options(); 
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, options);   

		//Real image bounds  
		float realImageWidth=options.outWidth;
		float realImageHeight=options.outHeight; 

		// image dimension  
		int newWidth=0;
		int newHeight=0;
		float newImageResolution=0.75f;
		float actualImageResolution=realImageWidth/realImageHeight;


		//Condiciones para fijar altura máxima de 800px y ancho máximo de 600px para archivo Thumbnails
		if (realImageHeight>800 || realImageWidth>600){
			if(actualImageResolution <newImageResolution){
				float factorHeight=800.0f/realImageHeight;
				newWidth=(int) (factorHeight*realImageWidth);
				newHeight =(int)800.0f;
			}else{
				if (actualImageResolution >newImageResolution){
					float factorWidth= 600.0f/realImageWidth;
					newHeight=(int) (factorWidth*realImageHeight);
				}else{
					newHeight=(int)800.0f;
				}
				newWidth=(int)600.0f;
			}  
		}else{
			newWidth=(int)realImageWidth;
			newHeight=(int)realImageHeight;
		}

		// For 600x450 taken from a 4000x3000 image, both ratios round to 7 and 12,000,000/49 is
		// within 540,000, so the factor is 7.
		options.inSampleSize= calculateInSampleSize(options, newWidth, newHeight);

		options.inJustDecodeBounds = false;     
		options.inPurgeable = true;

		options.inInputShareable=true;
		options.inTempStorage=new byte[16 * 1024];

		try{     
			//load the bitmap from its path     
			bmp = BitmapFactory.decodeFile(filePath, options);       
		}catch(OutOfMemoryError exception){ 
			exception.printStackTrace();
		}

		Bitmap newBitmap = null;
		try{
			newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError exception){
			exception.printStackTrace();
		}

		// After the real decode, outWidth and outHeight describe the subsampled bitmap. These
		// ratios therefore stretch it exactly onto newWidth x newHeight, and centring it and
		// scaling about the middle fills the canvas.
		float ratioX = newWidth / (float) options.outWidth;
        float ratioY = newHeight / (float) options.outHeight;
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;
        
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(newBitmap);
        
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        
        // Si no se puede leer la orientación EXIF se guarda el bitmap sin rotar
        Bitmap bMapRotate = newBitmap;

        
        // EXIF orientations 6, 3 and 8 map to rotations of 90, 180 and 270 degrees; any other
        // value keeps an identity matrix. A rotation of 90 or 270 swaps the width and height of
        // the thumbnail.
        try {
		    ExifInterface exif = new ExifInterface(filePath);
	
		    int orientation = 0;
		    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
	
		    Log.d("EXIF", "Exif: " + orientation);
		    Matrix matrix = new Matrix();
		    if (orientation == 6) {
		        matrix.postRotate(90);
		        Log.d("EXIF", "Exif: " + orientation);
		    } 
		    else if (orientation == 3) {
		        matrix.postRotate(180);
		        Log.d("EXIF", "Exif: " + orientation);
		    } 
		    else if (orientation == 8) {
		        matrix.postRotate(270);
		        Log.d("EXIF", "Exif: " + orientation);
		    }
		    bMapRotate = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
		    
	    } catch (IOException e) {
		    e.printStackTrace();       
	    }

		// Se agrega Thumb al lugar correspondiente	
		FileOutputStream fos;
		try{
			// The thumbnail folder is not created here; if it is missing, the stream cannot open,
			// the stack trace is printed and the method still returns true.
			String filePathThumb=Constantes.MAIN_DIR+"."+link.getIdInspeccion()+"/thumbnail/"+archivo.getName();
			fos = new FileOutputStream(filePathThumb);
			bMapRotate.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return true;
	}


	/**
	 * Writes only to ".imagenes/thumb/" under the name of outFile, so outFile itself is not
	 * written. Because inJustDecodeBounds is set back to false at once, the bytes are fully
	 * decoded, subsampled by inSampleSize 10 in each dimension.
	 */
	public static boolean storeByteImageThumb(byte[] bytes, int quality, File outFile) {
		try{
			File thumbnailFile = new File(obtenerDirectorioImagenesThumb()+"/"+outFile.getName());

			BitmapFactory.Options options= new BitmapFactory.Options();			
			options.inJustDecodeBounds=true;
			options.inSampleSize=10;
			options.inJustDecodeBounds=false;
			options.inPurgeable=true;

			Bitmap myImage =
					BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);

			FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile);

			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);


			myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);

			bos.flush();
			bos.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return false;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
