// Stand-in for the @firma 5 browser client's signing call. With no signing device in a browser
// here, it asks the user to paste their Base64 certificate and, when there is data to sign, the
// Base64 signature of it. Null when the user cancels.
function firmar(datos) {
	var certificado = window.prompt('Certificado (X.509 en Base64)');
	if (!certificado) {
		return null;
	}
	var firma = '';
	if (datos) {
		firma = window.prompt('Firma en Base64 de ' + datos);
		if (!firma) {
			return null;
		}
	}
	return { certificado: certificado, firma: firma };
}
