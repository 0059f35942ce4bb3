/*
 * Chooses, at init, one concrete Afirma authentication filter according to the type configured in
 * AfirmaClientUtil. It then passes every doFilter and destroy call to that filter. Each of the
 * four anonymous subclasses sends isAutenticado and procesarAutenticacion back to this outer
 * instance. An application therefore subclasses only this class to supply its login rules,
 * whatever Afirma flow is configured. A type that is unknown or not initialised makes init fail
 * with a ServletException.
 */
package com.briderix.framework.juntaandalucia.firma.filtro;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;
import com.briderix.framework.juntaandalucia.firma.utiles.AfirmaClientUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Permite la configuración del tipo de autenticación implementando
 * al interfaz reservado para ello el cual identifica que tipo de autenticacion se 
 * esta utilizando e instancia el fitro adecuado
 */

public abstract class AuthenticationSecurityFilter extends GenericAuthenticationSecurityFilter { 
  
	protected Log log = LogFactory.getLog(AuthenticationSecurityFilter.class);
	/**
	 * Assigned only in init. doFilter relies on init having completed without error.
	 */
	Filter internalFilter ;

	public void init(FilterConfig filterConfig) throws ServletException {
		
		// Loads the configuration from the servlet context. This must precede the isInit and
		// getCurrentInstance calls.
		AfirmaClientUtil.init(filterConfig.getServletContext());
		// Inside the anonymous subclasses "this" is the inner filter, so the outer instance is
		// captured to reach its hooks.
		final AuthenticationSecurityFilter ref = this;
		
		try {
			if(AfirmaClientUtil.isInit()) {
				if (AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion() == AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA5_2_TICKETS) {
					internalFilter = new AutenticatorAfirma5TicketsFilter() {

						@Override
						public boolean isAutenticado(HttpServletRequest request, HttpServletResponse response ) {
							return ref.isAutenticado(request, response);
						}
				    @Override
						public boolean procesarAutenticacion(HttpServletRequest request, HttpServletResponse response, UsuarioGenerico usuario, FNMTCertificadoVO certificado) {
				  		return ref.procesarAutenticacion(request, response, usuario, certificado);
				    }		
					};
					// The inner filter is initialised with this filter's FilterConfig, so its own
					// init parameters come from this filter's declaration.
					internalFilter.init(filterConfig);
				} else if (AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion() == AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA4) {
					internalFilter = new AutenticatorFilter() {

						@Override
						public boolean isAutenticado(HttpServletRequest request, HttpServletResponse response ) {
							return ref.isAutenticado(request, response);
						}
				    @Override
						public boolean procesarAutenticacion(HttpServletRequest request, HttpServletResponse response, UsuarioGenerico usuario, FNMTCertificadoVO certificado) {
				  		return ref.procesarAutenticacion(request, response, usuario, certificado);
				    }		
					};
					internalFilter.init(filterConfig);
					
				} else if (AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion() == AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA5_WS) {
					internalFilter = new AutenticatorAfirma5WSFilter() {
						
						@Override
						public boolean isAutenticado(HttpServletRequest request,
								HttpServletResponse response) {
							return ref.isAutenticado(request, response);
						}
						
						@Override
						public boolean procesarAutenticacion(HttpServletRequest request,
								HttpServletResponse response, UsuarioGenerico usuario,
								FNMTCertificadoVO certificado) {
							return ref.procesarAutenticacion(request, response, usuario, certificado);
						}
					};
					internalFilter.init(filterConfig);
				} else if (AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion() == AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA5_CEM_BRIDGE) {
					internalFilter = new AuthenticatorAfirma5CEMBridgeFilter() {
						@Override
						public boolean isAutenticado(HttpServletRequest request,
								HttpServletResponse response) {
							return ref.isAutenticado(request, response);
						}
						
						@Override
						public boolean procesarAutenticacion(HttpServletRequest request,
								HttpServletResponse response, UsuarioGenerico usuario,
								FNMTCertificadoVO certificado) {
							return ref.procesarAutenticacion(request, response, usuario, certificado);
						}
					};
					internalFilter.init(filterConfig);
				} else {
					// The configuration is loaded but its authentication type matches none of the
					// four branches, so init is aborted.
					System.out.println("El tipo de autenticación no soportado " +  AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion());
					throw new  ServletException("Sistema de seguridad con Afirma5 no reconocido. "+ AfirmaClientUtil.getCurrentInstance().getTipo() );
				}	
			} else {
				// With no loaded configuration there is no filter to delegate to.
				throw new  ServletException("Sistema de seguridad no configurado. "+ AfirmaClientUtil.getCurrentInstance().getTipo() );
			}
			// Reached only after a delegate has been created and initialised.
			log.info("Filtro de seguridad:" +internalFilter.getClass()+"[Plataforma Firma:"+ AfirmaClientUtil.getCurrentInstance().getTipo() +", autenticacion:" + AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion()+"]");
		} catch (ExcepcionServicio e) {
			log.fatal("Configuración de serguridad no configurada", e);
			throw new ServletException(e.getMessage());
		}
	}
		
	public void doFilter(ServletRequest request, ServletResponse response,FilterChain chain) throws IOException, ServletException {
		internalFilter.doFilter(request, response, chain);
	}

	public void destroy() {
		// The check covers an init that threw before a delegate was assigned.
		if (internalFilter!=null){
			internalFilter.destroy();
		}
	}

}
