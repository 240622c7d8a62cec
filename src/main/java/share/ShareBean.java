package share;

/**
 * The share payload as the poster views and ShowPosterPopwindow take it. It is the same answer as
 * SocialShareBean under a second name: its data field is the SocialShare payload.
 */
public class ShareBean extends SocialShareBean {
}
