// Stand-in for the host step of Weblets (no registry serves it): resource URLs of the form
// weblet://name/path become URLs of this application that WebletsServlet serves.
package stubs.weblets;

import javax.faces.application.ViewHandler;
import javax.faces.application.ViewHandlerWrapper;
import javax.faces.context.FacesContext;

public class WebletsViewHandler extends ViewHandlerWrapper {

	private final ViewHandler padre;

	public WebletsViewHandler(ViewHandler padre) {
		this.padre = padre;
	}

	@Override
	protected ViewHandler getWrapped() {
		return padre;
	}

	@Override
	public String getResourceURL(FacesContext context, String path) {
		if (path.startsWith("weblet://")) {
			return context.getExternalContext().getRequestContextPath() + WebletsServlet.RUTA
					+ path.substring("weblet://".length());
		}
		return super.getResourceURL(context, path);
	}
}
