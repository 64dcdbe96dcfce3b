// Stand-in for VirtualApp's VJobWorkItem (com.lody.virtual.remote; not served by any registry here):
// a Parcelable holder of a JobWorkItem, as the IJobService binder passes it.
package com.lody.virtual.remote;

import android.app.job.JobWorkItem;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class VJobWorkItem implements Parcelable {
    private JobWorkItem item;

    public VJobWorkItem(JobWorkItem item) {
        this.item = item;
    }

    protected VJobWorkItem(Parcel in) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item = in.readParcelable(JobWorkItem.class.getClassLoader());
        }
    }

    public JobWorkItem get() {
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dest.writeParcelable(item, flags);
        }
    }

    public static final Creator<VJobWorkItem> CREATOR = new Creator<VJobWorkItem>() {
        @Override
        public VJobWorkItem createFromParcel(Parcel source) {
            return new VJobWorkItem(source);
        }

        @Override
        public VJobWorkItem[] newArray(int size) {
            return new VJobWorkItem[size];
        }
    };
}
