// Stand-in for the StartApp SDK (stubs/, see README): options for one ad request.
package com.startapp.android.publish.common.model;

public class AdPreferences {
}
