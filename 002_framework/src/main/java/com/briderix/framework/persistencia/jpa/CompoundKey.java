/*
 * Marker type: a VO subtype that declares no members of its own.
 */
package com.briderix.framework.persistencia.jpa;

import com.briderix.framework.core.entidades.VO;

public interface CompoundKey extends VO {
	
	
}
