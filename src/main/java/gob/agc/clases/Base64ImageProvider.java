/*
 * Supplies images to iText's XML worker during HTML-to-PDF conversion. A src holding a base64 data
 * URI is decoded in memory, and any other src is handed to Image.getInstance as a location.
 */
package gob.agc.clases;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.codec.Base64;
import com.itextpdf.tool.xml.pipeline.html.AbstractImageProvider;

import java.io.IOException;

class Base64ImageProvider extends AbstractImageProvider {

    @Override
    public Image retrieve(String src) {
        // For "data:image/png;base64,XYZ", pos points at "base64," and pos + 7 skips those seven
        // characters, leaving XYZ to decode. A src that does not start with "data" or lacks the
        // marker takes the else branch. Any decode or load failure returns null.
        int pos = src.indexOf("base64,");
        try {
            if (src.startsWith("data") && pos > 0) {
                byte[] img = Base64.decode(src.substring(pos + 7));
                return Image.getInstance(img);
            } else {
                return Image.getInstance(src);
            }
        } catch (BadElementException | IOException ex) {
            return null;
        }
    }

    /**
     * Returns no root path, so a relative src is passed to Image.getInstance unchanged.
     */
    @Override
    public String getImageRootPath() {
        return null;
    }
}
