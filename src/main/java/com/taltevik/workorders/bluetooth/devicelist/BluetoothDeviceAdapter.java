/*
 * Shows Bluetooth devices in a RecyclerView as two sections: bonded devices first, then other
 * discovered devices. Each section has a header row and is left out entirely while it is empty.
 * Devices arrive through add, which files each one by bond state and skips duplicates, or are all
 * removed by clear. getItemCount, getItemViewType and getDevice all derive row positions from the
 * two list sizes alone, so they agree only while both lists change through these methods. Tapping
 * a device row hands that device to the Listener.
 */
package com.taltevik.workorders.bluetooth.devicelist;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.bluetooth.BluetoothDeviceView;
import com.taltevik.workorders.views.bluetooth.SectionHeaderView;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.ViewHolder> {

    private static final int TYPE_HEADER_PAIRED = 0;
    private static final int TYPE_HEADER_FOUND = 1;
    private static final int TYPE_NORMAL = 2;

    private Context mContext;
    private Listener mListener;

    private List<BluetoothDevice> mPairedDevices;
    private List<BluetoothDevice> mFoundDevices;

    public BluetoothDeviceAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mFoundDevices = new ArrayList<>();
        mPairedDevices = new ArrayList<>();
    }

    /**
     * Files the device by its bond state at the moment it is added; it is not moved later if that
     * state changes. A duplicate, detected with contains, returns false without a refresh;
     * otherwise the whole list is redrawn.
     */
    public boolean add(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            if (mPairedDevices.contains(device)) {
                return false;
            }
            mPairedDevices.add(device);
        } else {
            if (mFoundDevices.contains(device)) {
                return false;
            }
            mFoundDevices.add(device);
        }
        notifyDataSetChanged();
        return true;
    }

    public void clear() {
        mPairedDevices.clear();
        mFoundDevices.clear();
        notifyDataSetChanged();
    }

    // A non-empty section holds its header plus its devices
    private int getDeviceSectionCount(List<BluetoothDevice> devices) {
        return devices.isEmpty() ? 0 : (devices.size() + 1);
    }

    /**
     * Maps a position to a device by stepping past the header rows. With 2 paired and 3 found
     * devices, position 2 gives paired index 1, and position 4 gives found index 4 - 3 - 1 = 0. A
     * header position would give a wrong or negative index.
     */
    private BluetoothDevice getDevice(int position) {
        int pairedDevicesSectionCount = getDeviceSectionCount(mPairedDevices);

        if (position < pairedDevicesSectionCount) {
            return mPairedDevices.get(position - 1);
        }
        return mFoundDevices.get(position - pairedDevicesSectionCount - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NORMAL:
                return new ViewHolder(new BluetoothDeviceView(mContext), viewType);
            default:
                return new ViewHolder(new SectionHeaderView(mContext), viewType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bindView reads the position from the holder, so it must be stored first.
        holder.mBindPosition = position;
        holder.bindView();
    }

    @Override
    public int getItemCount() {
        // With 2 paired and 3 found devices this gives 3 + 4 = 7 rows; with both lists empty there
        // are no rows, not even headers.
        return getDeviceSectionCount(mFoundDevices) + getDeviceSectionCount(mPairedDevices);
    }

    @Override
    public int getItemViewType(int position) {
        int pairedDevicesSectionCount = getDeviceSectionCount(mPairedDevices);

        if (position < pairedDevicesSectionCount) {
            return (position == 0) ? TYPE_HEADER_PAIRED : TYPE_NORMAL;
        } else {
            // The first row past the paired section is the found header. With no paired devices
            // the section count is 0, so position 0 is the found header.
            return (position == pairedDevicesSectionCount) ? TYPE_HEADER_FOUND : TYPE_NORMAL;
        }
    }

    /**
     * Inner class so it can reach the adapter's context, listener and getDevice. RecyclerView
     * reuses a holder only for its own view type, so the casts in bindView match the view built in
     * onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private int mViewType;
        private int mBindPosition;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            mViewType = type;
        }

        public void bindView() {
            switch (mViewType) {
                case TYPE_HEADER_PAIRED: {
                    ((SectionHeaderView) itemView).setHeader(mContext.getString(R.string.paired_devices));
                    break;
                }
                case TYPE_HEADER_FOUND: {
                    ((SectionHeaderView) itemView).setHeader(mContext.getString(R.string.found_devices));
                    break;
                }
                case TYPE_NORMAL: {
                    BluetoothDeviceView deviceView = (BluetoothDeviceView) itemView;
                    // The device is looked up from the position being bound, so that position must
                    // be a device row.
                    final BluetoothDevice device = BluetoothDeviceAdapter.this.getDevice(mBindPosition);

                    deviceView.setDevice(device);

                    // The click handler captures the device bound now, and rebinding a recycled
                    // view replaces it.
                    if (mListener != null) {
                        deviceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onSelected(device);
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    public interface Listener {
        void onSelected(BluetoothDevice device);
    }
}
