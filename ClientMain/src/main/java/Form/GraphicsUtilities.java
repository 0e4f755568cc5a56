package Form;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class GraphicsUtilities {

    /**
     * Reads an image and copies it into one that matches the screen, or returns it as read where
     * there is no screen.
     */
    public static BufferedImage loadCompatibleImage(URL resource) throws IOException {
        BufferedImage image = ImageIO.read(resource);
        if (GraphicsEnvironment.isHeadless()) {
            return image;
        }
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        // Keeps the image's transparency. The copy matches the screen format, so drawing it later
        // needs no conversion.
        BufferedImage compatible = gc.createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());
        compatible.getGraphics().drawImage(image, 0, 0, null);
        return compatible;
    }
}
