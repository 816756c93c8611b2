/*
 * ImageView subclass that adds only a context constructor.
 */
package net.evderen.pdfpage;

import android.content.Context;
import android.widget.ImageView;

public class StaticPageView extends ImageView
{

	public StaticPageView(Context context)
	{
		super(context);
	}
}
