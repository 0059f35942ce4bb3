<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Acceso con certificado</title></head>
<body>
<h1>Acceso con certificado</h1>
<p><a id="entrar" href="${pageContext.request.contextPath}/afirma/login4?ap=EJEMPLO_RETORNO&amp;sesion=${pageContext.session.id}">Entrar con @firma</a></p>
</body>
</html>
