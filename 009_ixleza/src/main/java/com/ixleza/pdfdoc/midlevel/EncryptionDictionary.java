package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The encryption dictionary of the standard security handler. Besides its entries it holds
 * the file key, which the passwords give and which is never written.
 */
@AtalaInternal
public class EncryptionDictionary extends Encryption {
	private int length = 40;
	private int r;
	private EnumSet<PermissionFlag> p = EnumSet.noneOf(PermissionFlag.class);
	private boolean encryptMetadata = true;
	private byte[] o;
	private byte[] u;
	private DelayableObject cf;
	private byte[] key;

	/**
	 * The length of the file key in bits.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.4)
	public final int getLength() {
		return length;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public static int defaultLength() {
		return 40;
	}

	/**
	 * The revision of the standard security handler.
	 */
	@PdfProperty
	public final int getR() {
		return r;
	}

	public final void setR(int r) {
		this.r = r;
	}

	@PdfProperty(flags = WriteTracker.INTEGER, elementClass = PermissionFlag.class)
	public final EnumSet<PermissionFlag> getP() {
		return p;
	}

	public final void setP(EnumSet<PermissionFlag> p) {
		this.p = p;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
	public final boolean getEncryptMetadata() {
		return encryptMetadata;
	}

	public final void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}

	public static boolean defaultEncryptMetadata() {
		return true;
	}

	/**
	 * The owner password entry.
	 */
	@PdfProperty
	public final byte[] getO() {
		return o;
	}

	public final void setO(byte[] o) {
		this.o = o;
	}

	/**
	 * The user password entry.
	 */
	@PdfProperty
	public final byte[] getU() {
		return u;
	}

	public final void setU(byte[] u) {
		this.u = u;
	}

	/**
	 * The crypt filters (revision 4), by name.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
	public final DelayableObject getCF() {
		return cf;
	}

	public final void setCF(DelayableObject cf) {
		this.cf = cf;
	}

	/**
	 * @return the file key, or null until a password gives it.
	 */
	public final byte[] getKey() {
		return key;
	}

	public final void setKey(byte[] key) {
		this.key = key;
	}
}
