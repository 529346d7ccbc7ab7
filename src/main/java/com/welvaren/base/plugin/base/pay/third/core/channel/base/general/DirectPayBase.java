package com.welvaren.base.plugin.base.pay.third.core.channel.base.general;

import com.welvaren.base.plugin.base.pay.third.core.payway.base.normal.AbstractPayProvider;

/** A way to pay with no page: the server takes the payment from the request alone. */
public abstract class DirectPayBase extends AbstractPayProvider {
}
