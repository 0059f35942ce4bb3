package com.briderix.framework.core.entidades;

import java.io.Serializable;

/**
 * Marker for the persistent value objects (JPA entities) handled by the DAOs.
 */
public interface VO extends Serializable {

}
