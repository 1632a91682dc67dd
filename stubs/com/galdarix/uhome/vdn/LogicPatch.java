// Stand-in for the VDN library: a rule that may rewrite or stop a navigation before it launches.
package com.galdarix.uhome.vdn;

public interface LogicPatch {
    String getName();

    boolean isNeedPatch(Page page);

    /**
     * @return true to go on with the (possibly rewritten) page, false to stop the navigation
     */
    boolean patch(Page page);
}
