<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.briderix.com/jsf/framework" prefix="b" %>
<f:view>
<html>
<head><title>Tareas (JSP)</title></head>
<body>
<b:addToHead id="script" type="#{'text/javascript'}" src="#{'/js/ejemplo.js'}"/>
<b:addToHead id="estilo" type="text/css" src="/css/ejemplo.css"/>
<h1>Tareas (JSP)</h1>
<b:paginador id="paginador" tablaModel="#{listadoJsp.tabla}" numPorPagina="5"/>
<h:dataTable id="tabla" value="#{listadoJsp.tabla}" var="t">
  <h:column><h:outputText value="#{t.id}"/></h:column>
  <h:column><h:outputText value="#{t.nombre}"/></h:column>
</h:dataTable>
</body>
</html>
</f:view>
