/*
 * Decides, for a detected PDF problem, whether it may be accepted (isProblemAllowable) and whether
 * a repair should be attempted (repairClassifier). Both ask the selector in the options first and
 * use its answer unless it is DEFAULT. Otherwise the problem's runtime type, or its consequences'
 * severity, decides. The category branches compare the problem name with decoded message entries
 * to pick the matching boolean repair option.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PropertyTypeProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * Determine whether or not a problem can be repaired given specified repair options.
 */
@AtalaInternal
public class RepairActionResolver {

   /**
    * Entries are looked up by index. Index 0 and 5 are exception texts, 1 to 4 and 7 to 9 are
    * problem names, and 6 is a class-name fragment.
    */
   private static final String[] messages;
	
	/**
	 * Null options reject everything. Type checks run in a fixed order (property type, property
	 * value, structure, array), and the first non-null Reflect.as result selects the branch.
	 * Problems matching none of them fall through to a class-name test and are rejected otherwise.
	 */
	public static ProblemAction isProblemAllowable(MidLevelDocument pdf, RepairOptions options, Object source, BaseProblem problem) {
		if (options == null)
			return ProblemAction.REJECT;

		ProblemAction problemAction = options.getProblemSelector() != null ? options.getProblemSelector().select(source, problem) : ProblemAction.DEFAULT;
		if (problemAction != ProblemAction.DEFAULT)
			return problemAction;
		
		PropertyTypeProblem propTypeProblem = Reflect.as(problem, PropertyTypeProblem.class);
		if (propTypeProblem != null)
			return isPropertyTypeProblemAllowable(pdf, options.getPropertyOptions(), source, propTypeProblem);

		PropertyValueProblem propValueProblem = Reflect.as(problem, PropertyValueProblem.class);
		if (propValueProblem != null)
			return isPropertyValueProblemAllowable(pdf, options.getPropertyOptions(), source, propValueProblem);

		StructureProblem structureProblem = Reflect.as(problem, StructureProblem.class);
		if (structureProblem != null)
			return isStructureProblemAllowable(pdf, options.getStructureOptions(), source, structureProblem);

		ArrayProblem arrayProblem = Reflect.as(problem, ArrayProblem.class);
		if (arrayProblem != null)
			return isArrayProblemAllowable(pdf, options.getArrayOptions(), source, arrayProblem);
		
		// Matches against the fully qualified class name, so any problem class whose name contains
		// messages[6] goes to the name-tree rules.
		String typeName = problem.getClass().getName();
		if (typeName.contains(messages[6]))
			return isNameTreeProblemAllowable(pdf, options.getStructureOptions(), source, problem);
	
		return ProblemAction.REJECT;
	}

	private static ProblemAction toAction(boolean value) {
		return value ? ProblemAction.ACCEPT : ProblemAction.REJECT;
	}
	
	/**
	 * A name equal to messages[8] depends on getRepairNameTrees, and names 7 or 9 depend on
	 * getAllowPartialNameTrees. Any other name in this group is accepted.
	 */
	private static ProblemAction isNameTreeProblemAllowable(MidLevelDocument pdf, StructureRepairOptions options, Object source, BaseProblem problem)
	{
		if (problem.getName().equals(messages[8]))
			return toAction(options.getRepairNameTrees());
		
		if (problem.getName().equals(messages[7]) || problem.getName().equals(messages[9]))
			return toAction(options.getAllowPartialNameTrees());

		return ProblemAction.ACCEPT;
	}

	/**
	 * Only the name in messages[1] is recognized, and any other array problem name throws instead
	 * of returning a decision.
	 */
	private static ProblemAction isArrayProblemAllowable(MidLevelDocument pdf, ArrayRepairOptions arrayRepairOptions, Object source, ArrayProblem arrayProblem) {
		if (arrayProblem.getName().equals(messages[1]))
			return toAction(arrayRepairOptions.getRepairDamagedElements());
		else
			throw new PdfException(messages[0]);
	}
	
	/**
	 * Checks the three structure names in turn. An unrecognized name throws, so the caller gets an
	 * exception rather than REJECT.
	 */
	private static ProblemAction isStructureProblemAllowable(MidLevelDocument pdf, StructureRepairOptions structureRepairOptions, Object source, StructureProblem structureProblem) {
		if (structureProblem.getName().equals(messages[4]))
			return toAction(structureRepairOptions.getRestoreOrphanedPages());

		if (structureProblem.getName().equals(messages[3]))
			return toAction(structureRepairOptions.getRebuildCrossReferenceTable());

		if (structureProblem.getName().equals(messages[2]))
			return toAction(structureRepairOptions.getCorrectInvalidDataStreamLengths());

		throw new PdfException(messages[5]);
	}

	/**
	 * Property value problems are accepted without looking at the property options.
	 */
	private static ProblemAction isPropertyValueProblemAllowable(MidLevelDocument pdf, PropertyRepairOptions propertyOptions, Object source, PropertyValueProblem propValueProblem) {
		return ProblemAction.ACCEPT;
	}

	/**
	 * Property type problems are likewise accepted unconditionally.
	 */
	private static ProblemAction isPropertyTypeProblemAllowable(MidLevelDocument pdf, PropertyRepairOptions propertyOptions, Object source, PropertyTypeProblem propTypeProblem) {
		return ProblemAction.ACCEPT;
	}
	
	/**
	 * Null options mean repair, which is the reverse of isProblemAllowable's reject. Without a
	 * selector decision, a problem whose consequences are not PdfRepairConsequences is repaired.
	 * Otherwise it is skipped only when isMoreSevereThan reports its severity beyond
	 * getMaximumAllowableSeverity.
	 */
	public static RepairAction repairClassifier(MidLevelDocument pdf, RepairOptions options, Object source, BaseProblem problem) {
		if (options == null)
			return RepairAction.REPAIR;

		
		RepairAction repairAction = options.getRepairSelector() != null ? (options.getRepairSelector().select(source, problem)) : RepairAction.DEFAULT;
		if (repairAction != RepairAction.DEFAULT)
			return repairAction;

		PdfRepairConsequences consequences = Reflect.as(problem.getConsequences(), PdfRepairConsequences.class);
		
		if (consequences == null)
			return RepairAction.REPAIR;
		if (consequences.getSeverity().isMoreSevereThan(options.getMaximumAllowableSeverity()))
			return RepairAction.NO_REPAIR;

		return RepairAction.REPAIR;
	}
	
	// stored strings are masked by XOR with a five-value repeating key
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Fills the table once at class load, before either public method can index into it.
	 */
	static
	{
		messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}
}
