package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Named action for actions, defined several special actions.  This action
 * is designed to run special commands in the environment for the viewing
 * application - setting N to and of the registered names values will try to
 * run them in the viewing application.
 * 
 */
@AtalaInternal
public class NamedAction extends Action {
    private String name;
    
    /**
     * Move to next page
     */
    public static final String NEXT_PAGE = decode("");
    /**
     * Move to prev page
     */
    public static final String PREV_PAGE = decode("");
    /**
     * Move to first page
     */
    public static final String FIRST_PAGE = decode("");
    /**
     * Move to last page
     */
    public static final String LAST_PAGE = decode("");
    /**
     * Create the named action will set type to ActionType.NAMED.
     */
    public NamedAction() {
        setS(ActionType.NAMED);
    }
    /**
     * Short name of the action to take. Should be one of NEXT_PAGE, PREV_PAGE,
     * FIRST_PAGE or LAST_PAGE
     * @return the name of the action to be run.
     */
    @PdfProperty(flags=WriteTracker.NAME)
    public final String getN() {
        return name;
    }
    
    /**
     * Set the name of the action.  This can be one of the major names in this
     * class or for more control over interfaces in the viewer (maybe PDF
     * definitions) set to a special named action - see pdf spec for more 
     * details.
     * @param n the name of the action.
     */
    public final void setN(String n) {
        name = n;
    }

    // strings are stored xor-masked with a five value key
    private static String decode(String s) {
        int[] key = {2, 46, 25, 75, 57};
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
            cs[i] = (char) (cs[i] ^ key[i % 5]);
        return new String(cs).intern();
    }
}
