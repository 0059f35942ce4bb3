<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Certificado</title></head>
<body>
<h1>Certificado rechazado</h1>
<p id="motivo">${sessionScope.error_certificado}</p>
</body>
</html>
