/*
 * A serializable chronology entry whose equality and hash depend only on its id, so two entries
 * with the same id but different names count as equal.
 */
package com.evderen.shucheng.chronology;

import java.io.Serializable;

public class ChrnonlogyItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the class compatible across builds when stored with
	 * putSerializable.
	 */
	private static final long serialVersionUID = -3439607007948977741L;
	public String id;
	public String name;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id hashes to 31 * 1 + 0 = 31, and all entries with null ids are equal to each
		// other.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChrnonlogyItem other = (ChrnonlogyItem) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
}
