import java.applet.Applet;
import java.awt.Color;
import java.awt.Label;

/**
* Esta clase muestra un mensaje indicando que la máquina virtual Java del navegador funciona
 */

public class JavaVersion extends Applet
{
	// Definición de las variables miembro
	private Label m_labVersionVendor;
    
    // Constructor de la applet: pone el fondo verde y añade la etiqueta con el mensaje
    
	public JavaVersion()
	{
		// The applet only shows a fixed message, so a visible label on a green background is
		// enough to confirm the browser's JVM runs it.
		Color colFrameBackground = Color.green;
		this.setBackground( colFrameBackground );
		m_labVersionVendor = new Label("La m\u00e1quina virtual Java de tu navegador funciona correctamente.");
		this.add (m_labVersionVendor);
	}    
    
}
