package com.ixleza.pdfdoc.digitalsignatures;

/**
 * A digital signature of a PDF document: a detached CMS signature of the file's bytes.
 */
public class BaseSignature {
	private final CmsInformation cmsInformation;

	public BaseSignature(CmsInformation cmsInformation) {
		this.cmsInformation = cmsInformation;
	}

	public final CmsInformation getCmsInformation() {
		return cmsInformation;
	}
}
