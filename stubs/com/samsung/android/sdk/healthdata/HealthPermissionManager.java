// Stand-in for the Samsung Health SDK (not served): permissions to the device health store. The store asks the user in its own dialog (a check per data type
// and access) and keeps what the user grants.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {
    public enum PermissionType {
        READ,
        WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        public String getDataType() { return dataType; }

        public PermissionType getPermissionType() { return permissionType; }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PermissionKey)) return false;
            PermissionKey other = (PermissionKey) o;
            return Objects.equals(dataType, other.dataType) && permissionType == other.permissionType;
        }

        @Override
        public int hashCode() { return Objects.hash(dataType, permissionType); }
    }

    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            super(STATUS_SUCCESSFUL, resultMap.size());
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() { return resultMap; }
    }

    /**
     * Grants live only in this static map, so they last for the life of the process and are shared
     * by every manager, unlike Samsung Health, which keeps granted permissions in its own app
     * across restarts.
     */
    private static final Map<PermissionKey, Boolean> GRANTED = new HashMap<>();

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            result.put(key, Boolean.TRUE.equals(GRANTED.get(key)));
        }
        return result;
    }

    /** Shows the store's dialog (over the app when no activity is given); the result comes when the user answers it. */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        final HealthResultHolder<PermissionResult> holder = new HealthResultHolder<>();
        final PermissionKey[] asked = keys.toArray(new PermissionKey[0]);
        // listed by data type, read before write
        java.util.Arrays.sort(asked, java.util.Comparator.comparing(PermissionKey::getDataType).thenComparing(PermissionKey::getPermissionType));
        final boolean[] checked = new boolean[asked.length];
        String[] labels = new String[asked.length];
        for (int i = 0; i < asked.length; i++) {
            labels[i] = asked[i].getDataType() + " (" + asked[i].getPermissionType().name().toLowerCase() + ")";
            checked[i] = Boolean.TRUE.equals(GRANTED.get(asked[i]));
        }
        Context context = activity != null ? activity : store.context;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Samsung Health")
                .setMultiChoiceItems(labels, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Allow", (d, which) -> {
                    for (int i = 0; i < asked.length; i++) GRANTED.put(asked[i], checked[i]);
                    holder.setResult(new PermissionResult(isPermissionAcquired(keys)));
                })
                .setNegativeButton("Cancel", (d, which) -> holder.setResult(new PermissionResult(isPermissionAcquired(keys))))
                .setCancelable(false)
                .create();
        if (activity == null) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        return holder;
    }
}
