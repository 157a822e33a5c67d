/*
 * Finds resource ids in the host app's package by name at run time. Ids, layouts, strings and
 * drawables go through Resources.getIdentifier. Styleables are read by reflection from the app's
 * generated R$styleable class.
 */
package com.zaltedex.mpos.sdk.shengshua.storage;

import android.content.Context;

/**
 * Resolves the SDK's resources by name in the host app's package.
 */
public class ResourceLocator {

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/** R.styleable.&lt;name&gt; */
	public static int[] getStyleableArray(Context context, String name) {
		return (int[]) getStyleableField(context, name);
	}

	/** R.styleable.&lt;styleable&gt;_&lt;attr&gt; */
	public static int getStyleableId(Context context, String styleable, String attr) {
		// The field name joins the two names with an underscore, so ("Dialog", "title") reads
		// R.styleable.Dialog_title.
		return (Integer) getStyleableField(context, styleable + "_" + attr);
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so a missing resource
		// gives 0, not an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static Object getStyleableField(Context context, String field) {
		try {
			// The styleable fields are static, hence get(null). A missing class or field becomes
			// an IllegalArgumentException.
			return Class.forName(context.getPackageName() + ".R$styleable").getField(field).get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("styleable not found: " + field, e);
		}
	}
}
