// Stand-in for the user-domain library: the account environments.
package com.galdarix.uhome.uplus.foundation;

public enum UpUserDomainEnv {
    SHOP, SHOP_TEST
}
