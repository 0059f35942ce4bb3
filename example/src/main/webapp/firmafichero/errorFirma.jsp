<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Firma de fichero</title></head>
<body>
<h1>No se ha firmado el fichero</h1>
<p id="motivo">@firma no ha aceptado la firma de la transacción.</p>
</body>
</html>
