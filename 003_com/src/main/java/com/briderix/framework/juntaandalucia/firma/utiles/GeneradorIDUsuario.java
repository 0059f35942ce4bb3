package com.briderix.framework.juntaandalucia.firma.utiles;

/**
 * Holds the name parts and NIF used to build the user identifier.
 */
public class GeneradorIDUsuario
{

	private String nombre; // Nombre de pila

	private String apellido1; // Primer apellido

	private String apellido2; // Segundo apellido

	private String nif; // Nif

	/**
	 * Constructor
	 * 
	 * @param nif Numero de NIF
	 * @param nombre Nombre de pila
	 * @param apellido1 Primer apellido
	 * @param apellido2 Segundo apellido
	 */
	public GeneradorIDUsuario(final String nif, final String nombre, final String apellido1, final String apellido2)
	{
		this.nombre = nombre;
		this.apellido1 = apellido1;
		this.apellido2 = apellido2;
		this.nif = nif;
	}

	/**
	 * Runs the generator by hand with fixed sample data.
	 */
	public static void main(final String[] args)
	{
		GeneradorIDUsuario generador = new GeneradorIDUsuario("00000000T", "NOMBRE DE PRUEBA", "APELLIDO UNO", "APELLIDO DOS");
		final String resultado = generador.generateID();
		System.out.println("Resultado: " + resultado);
	}


	/**
	 * Genera el identificador del usuario a partir del anagrama fiscal largo
	 * 
	 * @return Identificador del usuario, o null si falta algun dato
	 */
	public String generateID()
	{
		// Only null counts as missing. Empty strings are passed on to Anagrama. Note that Anagrama
		// takes the surnames first, then the name, then the NIF.
		if (nombre == null) {
			return null;
		}

		if (apellido1 == null) {
			return null;
		}

		if (apellido2 == null) {
			return null;
		}

		if (nif == null) {
			return null;
		}
		
		return Anagrama.getAnagramaFiscalLargo(this.apellido1,this.apellido2,this.nombre,this.nif);				

	}


}
