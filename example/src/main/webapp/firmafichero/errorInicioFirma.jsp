<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Firma de fichero</title></head>
<body>
<h1>No se puede iniciar la firma</h1>
<p id="motivo">No hay fichero que firmar o @firma no lo ha registrado.</p>
</body>
</html>
