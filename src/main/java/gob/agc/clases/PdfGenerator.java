/*
 * Turns inspection data into PDF reports with iText. generarArchivo renders caller-supplied HTML
 * through an XMLWorker pipeline onto A4 pages and writes the result, through a content-resolver
 * Uri, into a directory named after the inspection's id. createPdf instead renders HTML styled by
 * the CSS constant onto one page whose height is measured to fit the content. A separate set of
 * private helpers builds Paragraph blocks straight from the Inspeccion and the Falta list with the
 * shared static fonts, for adding to an open Document.
 */
package gob.agc.clases;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.ElementList;
import com.itextpdf.tool.xml.XMLWorker;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.html.Tags;
import com.itextpdf.tool.xml.parser.XMLParser;
import com.itextpdf.tool.xml.pipeline.css.CSSResolver;
import com.itextpdf.tool.xml.pipeline.css.CssResolverPipeline;
import com.itextpdf.tool.xml.pipeline.end.PdfWriterPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PdfGenerator {
    /**
     * Source of the output directory name and of every location field printed by
     * agregarDatosUbicacion.
     */
    private Inspeccion inspeccion;
    /**
     * Stays null when the one-argument constructor is used, and agregarIncumplimientos calls
     * isEmpty on it, so that method needs one of the longer constructors.
     */
    private List<Falta> listaFaltas;
    private List<Pregunta> listaPreguntas;
    /**
     * Read by addMetaData for both title and subject; no method shown assigns it.
     */
    private String titulo;
    /**
     * Static, so one Font instance of each style is shared by every generator and every report.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
    private static Font smallText = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

    public PdfGenerator(Inspeccion inspeccion, List<Falta> listaFaltas, List<Pregunta> listaPreguntas) {
        this.inspeccion = inspeccion;
        this.listaFaltas = listaFaltas;
        this.listaPreguntas = listaPreguntas;
    }

    /**
     * Leaves listaPreguntas null.
     */
    public PdfGenerator(Inspeccion inspeccion, List<Falta> listaFaltas) {
        this.inspeccion = inspeccion;
        this.listaFaltas = listaFaltas;
    }

    /**
     * Leaves both lists null, so only the HTML-based methods and agregarDatosUbicacion can be used
     * with an object built this way.
     */
    public PdfGenerator(Inspeccion inspeccion) {
        this.inspeccion = inspeccion;
    }


    /******************************************************************
     Este metodo creo y guardo el archivo PDF y lo apunto con un FILE
     al mismo archivo para poder utilizarlo desde cualquier aplicacion
     ******************************************************************/

    public static final String CSS = "table {width: 200pt; } .ra { text-align: right; }";

    /**
     * The PDF lands at Constantes.MAIN_DIR + "." + id / fname + ".pdf"; for id 42 and fname
     * "informe" the directory ends in ".42" and the file is informe.pdf. The returned File names
     * that path, while the bytes are written through the Uri from FileManager.getUri.
     */
    public File generarArchivo(String html, String fname, Activity activity) throws Exception {
        // Nombres donde guardar el archivo
        String fileRoute = Constantes.MAIN_DIR + "." + inspeccion.getId();
        // The caller's fname is used as is, without the INFORME_ prefix that generarFileName
        // builds.
        String fileName = fname;
        String fileExtension = ".pdf";
        String fileRouteConExtension = fileRoute;
        String fileNameConExtension = fileName + fileExtension;

        // file is the directory and file2 the PDF inside it; the directory has to exist before the
        // Uri is resolved and the stream opened.
        File file = new File(fileRouteConExtension);
        // Creo el directorio si no existe
        File file2 = new File(file, fileNameConExtension);
        if (!file.exists())
            file.mkdirs();

        // Obtengo el Uri del archivo de salida
        Uri outputFile = FileManager.getUri(file2, activity);

        // Mode "w" opens the stream for writing; it is closed only after document.close has
        // flushed the PDF into it.
        OutputStream out = activity.getContentResolver().openOutputStream(outputFile, "w");

        //Creo el PDF
        Document document = new Document(PageSize.A4);
        // The writer has to be bound to the document before open so the pages it lays out go into
        // out.
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        // Passing true makes the resolver also load the default CSS files; the CSS constant of
        // this class is not used on this path.
        CSSResolver cssResolver = XMLWorkerHelper.getInstance().getDefaultCssResolver(true);
        // A null CSS applier context; tag processing comes from the factory set on the next line.
        HtmlPipelineContext htmlContext = new HtmlPipelineContext(null);
        htmlContext.setTagFactory(Tags.getHtmlTagProcessorFactory());
        // Every img tag in the HTML is resolved through this provider.
        htmlContext.setImageProvider(new Base64ImageProvider());
        Log.e("paso 3 ", "paso 3");
        // Pipelines run from the last built to the first: CSS resolution, then HTML tag handling,
        // then PdfWriterPipeline adds the resulting elements to document.
        PdfWriterPipeline pdf = new PdfWriterPipeline(document, writer);
        HtmlPipeline html2 = new HtmlPipeline(htmlContext, pdf);
        CssResolverPipeline css = new CssResolverPipeline(cssResolver, html2);
        Log.e("paso 4 ", "paso 4");
        // true tells the worker to parse HTML rather than strict XML, so unclosed tags such as br
        // are accepted.
        XMLWorker worker = new XMLWorker(css, true);
        XMLParser p = new XMLParser(worker);
        Log.e("paso ", "paso");
        // getBytes uses the platform default charset, so characters outside ASCII only come out
        // right if the parser reads the same encoding.
        p.parse(new ByteArrayInputStream(html.getBytes()));
        // Closing the document writes the trailer; closing out before this would leave a truncated
        // file.
        document.close();
        out.close();

        return file2;
    }

    /**
     * Two-pass layout: the elements are first laid out in a scratch column with no canvas to
     * measure how much height they use, then drawn for real on one page exactly that tall, with no
     * margins.
     */
    public void createPdf(String dest, String html) throws IOException, DocumentException {
        // Unlike generarArchivo, styling here comes from the CSS constant above.
        ElementList elementList = XMLWorkerHelper.parseToElementList(html, CSS);

        ColumnText columnText = new ColumnText(null);
        // The scratch column is 2000 pt wide and 10000 pt tall; content taller than 10000 pt is
        // cut off at that limit in both passes.
        columnText.setSimpleColumn(new Rectangle(2000.0f, 10000.0f)); // "infinite" height

        for (Element e : elementList) {
            columnText.addElement(e);
        }
        // go(true) only simulates: it moves the Y line down as text is placed but draws nothing,
        // which is why ColumnText could be built with a null canvas.
        columnText.go(true);
        // The Y line counts down from the top at 10000; if the content ends at y = 9200, it used
        // 800 pt, giving a 2000 × 800 pt page below.
        float y = columnText.getYLine(); // where it would start writing
        // recreate Document
        Rectangle rect = new Rectangle(2000.0f, 10000.0f - y);
        // Zero margins so the column rectangle fills the page exactly as in the measuring pass.
        Document document = new Document(rect, 0.0f, 0.0f, 0.0f, 0.0f);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(dest));
        document.open();
        // create column
        ColumnText finalColumn = new ColumnText(writer.getDirectContent());
        // The same rectangle as the page, so the final layout matches the measured one.
        finalColumn.setSimpleColumn(rect);
        for (Element e : elementList) {
            finalColumn.addElement(e);
        }
        // Without the simulate flag this draws onto the writer's direct content; document.open
        // must already have run.
        finalColumn.go();
        document.close();
    }


    /**
     * String concatenation turns a null direccion into "INFORME_null".
     */
    private String generarFileName() {
        return "INFORME_" + inspeccion.getDireccion();
    }

    // Agrega metadatos al PDF
    private void addMetaData(Document document) {
        // titulo is null unless assigned elsewhere.
        document.addTitle(titulo);
        document.addSubject(titulo);
    }

    /**
     * Each empty line is a paragraph holding one space, because an empty paragraph would not take
     * up vertical space; number of zero or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Order matters: location data comes first, then the list of failures, each appended as one
     * block to the open document.
     */
    private void addTitlePage(Document document) throws DocumentException {

        // datos ubicacion
        document.add(agregarDatosUbicacion());

        // incumplimientos
        document.add(agregarIncumplimientos());
    }

    /**
     * An empty list prints a single "no failures" line instead of the heading list; each failure
     * otherwise yields a bold title line, a blank line and a plain description line.
     */
    private Paragraph agregarIncumplimientos() {
        Paragraph paragraph = new Paragraph();
        Paragraph paragraph1 = new Paragraph("\u25ba INCUMPLIMIENTOS ", subFont);
        paragraph.add(paragraph1);
        addEmptyLine(paragraph, 2);

        // Agrego la lista de faltas
        if (listaFaltas.isEmpty()) {
            // listaFaltas must not be null here.
            paragraph.add(new Paragraph("- La inspeccion no posee incumplimientos", smallBold));
        } else {
            for (Falta falta : listaFaltas) {
                paragraph.add(new Paragraph("- " + falta.getDescripcion(), smallBold));
                addEmptyLine(paragraph, 1);
                paragraph.add(new Paragraph(" Descripcion: " + falta.getDescripcionDeLaFalta(), smallText));
            }
        }

        return paragraph;
    }

    /**
     * Builds the heading with the address, then each optional field only when it is non-null and
     * non-empty, each followed by one blank line.
     */
    private Paragraph agregarDatosUbicacion() {
        int cantidadSeparadores = 1;
        Paragraph paragraph = new Paragraph();
        addEmptyLine(paragraph, cantidadSeparadores);

        Paragraph paragraph1 = new Paragraph("\u25ba INFORME DE INSPECCION " + inspeccion.getDireccion(), catFont);
        paragraph.add(paragraph1);
        addEmptyLine(paragraph, cantidadSeparadores);

        // Agrego datos de la ubicacion
        if (inspeccion.getArea() != null && !inspeccion.getArea().isEmpty()) {
            paragraph.add(new Paragraph("Area: " + inspeccion.getArea(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }
        // Every optional field repeats the same null-and-empty test so that missing data leaves
        // out both the label and its spacer.
        if (inspeccion.getFecha() != null && !inspeccion.getFecha().isEmpty()) {
            paragraph.add(new Paragraph("Fecha de Or\u00edgen: " + inspeccion.getFecha(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }
        if (inspeccion.getOrigen() != null && !inspeccion.getOrigen().isEmpty()) {
            paragraph.add(new Paragraph("Or\u00edgen: " + inspeccion.getOrigen(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }
        if (inspeccion.getMotivo() != null && !inspeccion.getMotivo().isEmpty()) {
            paragraph.add(new Paragraph("Motivo: " + inspeccion.getMotivo(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }
        // Both observation fields share the label "Observaciones:", so a report can show two lines
        // with the same label.
        if (inspeccion.getObservacionesSIP() != null && !inspeccion.getObservacionesSIP().isEmpty()) {
            paragraph.add(new Paragraph("Observaciones: " + inspeccion.getObservacionesSIP(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }
        if (inspeccion.getObservaciones() != null && !inspeccion.getObservaciones().isEmpty()) {
            paragraph.add(new Paragraph("Observaciones: " + inspeccion.getObservaciones(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }
        // getDomicilio itself is dereferenced without a null check, so the inspection must carry a
        // Domicilio.
        if (inspeccion.getDomicilio().getDatosEI() != null && !inspeccion.getDomicilio().getDatosEI().isEmpty()) {
            paragraph.add(new Paragraph("Expediente: " + inspeccion.getDomicilio().getDatosEI(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }
        // Printed without a label, unlike every other field.
        if (inspeccion.getDomicilio().getDatosUSIG() != null && !inspeccion.getDomicilio().getDatosUSIG().isEmpty()) {
            paragraph.add(new Paragraph(inspeccion.getDomicilio().getDatosUSIG(), smallBold));
            addEmptyLine(paragraph, cantidadSeparadores);
        }

        return paragraph;
    }

}
