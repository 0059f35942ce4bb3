<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Certificado</title></head>
<body>
<h1>Certificado aceptado</h1>
<p>Titular: <span id="nombre">${sessionScope.certificado_usuario.nombre} ${sessionScope.certificado_usuario.apellido1} ${sessionScope.certificado_usuario.apellido2}</span></p>
<p>NIF: <span id="nif">${sessionScope.certificado_usuario.nif}</span></p>
</body>
</html>
