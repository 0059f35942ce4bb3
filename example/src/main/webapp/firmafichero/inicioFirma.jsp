<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Firma de fichero</title></head>
<body>
<h1>Firma de fichero</h1>
<p>Datos a firmar: <span id="datos">${sessionScope.datos}</span></p>
<form id="firmaFichero" method="post" action="${sessionScope.urlFiltro}">
<input type="hidden" name="id" value="${sessionScope.id}"/>
<p>Firma de los datos (Base64):</p><textarea name="firma" rows="8" cols="70"></textarea>
<p><input type="submit" value="Firmar"/></p>
</form>
</body>
</html>
