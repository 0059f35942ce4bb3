/*
 * Reuses the public file-serving flow of ViewPublicServlet but overrides its header step, so every
 * file it serves is sent to the client as an attachment download.
 */
package com.briderix.framework.tools.servlet;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class DownloadPublicServlet extends ViewPublicServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void prepareDownloadHeader(HttpServletResponse response, String uri) {

        //Forzamos que sea siempre una descarga
        String nameFile = StringUtils.substringAfterLast(uri, "/");
        response.setContentType("application/x-download");
        // The file name is the text after the last slash of the path info; for example,
        // /public/docs/a.pdf gives a.pdf.
        response.addHeader("Content-Disposition", "attachment; filename=" + nameFile + ";");
        response.addHeader("Content-Transfer-Encoding", "binary");
        response.setHeader("Cache-Control", "cache");

    }

}
