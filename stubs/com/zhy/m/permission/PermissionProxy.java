/* Stand-in for the MPermissions library (com.zhy.m.permission): the per-activity proxy that the app ships. */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
	void grant(T source, int requestCode);

	void denied(T source, int requestCode);

	void rationale(T source, int requestCode);

	boolean needShowRationale(int requestCode);
}
