<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Zona privada</title></head>
<body>
<h1>Zona privada</h1>
<p>Usuario: <span id="nombre">${sessionScope.usuario_certificado.nombre} ${sessionScope.usuario_certificado.apellido1} ${sessionScope.usuario_certificado.apellido2}</span></p>
<p>NIF: <span id="nif">${sessionScope.usuario_certificado.nif}</span></p>
<p>Correo: <span id="email">${sessionScope.usuario_certificado.email}</span></p>
<p>Anagrama: <span id="anagrama">${sessionScope.usuario_certificado.anagrama}</span></p>
</body>
</html>
