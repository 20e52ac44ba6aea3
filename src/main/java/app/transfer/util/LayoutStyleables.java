package app.transfer.util;

import com.selberio.filetransfer.R;

/**
 * Attribute sets read by the project's custom views, at the indexes their constructors use.
 */
public class LayoutStyleables
{
	/** 0 = matchWidth, 1 = matchHeight, 2 = offset */
	public static final int[] ComparativeRelativeLayout = R.styleable.ComparativeRelativeLayout;
}
