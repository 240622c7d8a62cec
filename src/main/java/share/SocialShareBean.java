/*
 * Extends BaseRequestBean and carries one SocialShare object in its public data field.
 */
package share;

import com.quarator.base.BaseRequestBean;

public class SocialShareBean extends BaseRequestBean {
    public SocialShare data;
}
