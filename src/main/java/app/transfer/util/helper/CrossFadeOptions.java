/*
 * Glide transition options whose constructor already sets a DrawableCrossFadeFactory, so handing a
 * new instance to a request is all it takes to get the fade.
 */
package app.transfer.util.helper;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

/**
 * Glide transition: the loaded image fades in over what was shown.
 */
public class CrossFadeOptions extends TransitionOptions<CrossFadeOptions, Drawable>
{
	public CrossFadeOptions()
	{
		transition(new DrawableCrossFadeFactory.Builder().build());
	}
}
