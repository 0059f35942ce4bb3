/*
 * Autenticación y firma con el cliente @firma 5: el certificado y la firma que devuelve el cliente
 * se envían en el formulario formDatosFirmaAfirma5 que pinta FirmaFicherosAfirma5TagRender.
 */
function enviarFirmaBriderix(resultado) {
	if (resultado == null) {
		return;
	}
	document.getElementById('hiddenSignCertificateValue').value = resultado.certificado;
	document.getElementById('hiddenSignatureValue').value = resultado.firma;
	document.getElementById('formDatosFirmaAfirma5').submit();
}

function autenticar(elemento) {
	enviarFirmaBriderix(firmar(null));
}

function firmarHash(hash) {
	enviarFirmaBriderix(firmar(hash));
}
