package app.transfer.util.helper;

/**
 * Glide transition for images loaded from a drawable: the same cross-fade.
 */
public class CrossFadeDrawableOptions extends CrossFadeOptions
{
}
