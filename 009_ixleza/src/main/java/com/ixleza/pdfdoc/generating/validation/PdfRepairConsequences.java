package com.ixleza.pdfdoc.generating.validation;

/**
 * What repairing a problem of a PDF document costs: how severe it is, and what changes.
 */
public final class PdfRepairConsequences {
	private final RepairSeverity severity;
	private final String description;

	private PdfRepairConsequences(RepairSeverity severity, String description) {
		this.severity = severity;
		this.description = description;
	}

	public static PdfRepairConsequences minor(String description) {
		return new PdfRepairConsequences(RepairSeverity.MINOR, description);
	}

	public static PdfRepairConsequences serious(String description) {
		return new PdfRepairConsequences(RepairSeverity.SERIOUS, description);
	}

	public RepairSeverity getSeverity() {
		return severity;
	}

	public String getDescription() {
		return description;
	}
}
