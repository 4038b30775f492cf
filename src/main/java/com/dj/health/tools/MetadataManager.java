package com.dj.health.tools;

import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.constants.Constants;
import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;

/**
 * The server's dictionaries (job titles, sort types, ...), kept by type once loaded. A load that
 * arrives posts Event.GetMetedataResultEvent with its type.
 */
public class MetadataManager {
    private static MetadataManager mInstance;

    private final Map<String, List<BaseKeyVauleInfo>> mData = new HashMap<>();
    private final Set<String> mLoading = new HashSet<>();

    private MetadataManager() {
    }

    public static MetadataManager getInstance() {
        if (mInstance == null) {
            synchronized (MetadataManager.class) {
                if (mInstance == null) {
                    mInstance = new MetadataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Loads the dictionaries the doctor lists' filters offer.
     */
    public void init() {
        getMetadata(Constants.JobTitle, false);
        getMetadata(Constants.DoctorSortType, false);
    }

    /**
     * A copy of a loaded dictionary (callers add their own entries to it); empty while not loaded.
     */
    public List<BaseKeyVauleInfo> getData(String type) {
        List<BaseKeyVauleInfo> data = mData.get(type);
        return data == null ? new ArrayList<BaseKeyVauleInfo>() : new ArrayList<>(data);
    }

    /**
     * Loads a dictionary from the server; with refresh false, one already loaded or loading is kept.
     */
    public void getMetadata(final String type, boolean refresh) {
        if (mLoading.contains(type) || !refresh && mData.containsKey(type)) {
            return;
        }
        mLoading.add(type);
        try {
            HttpUtil.getMetadata(type).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    mLoading.remove(type);
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    mLoading.remove(type);
                    List<BaseKeyVauleInfo> data = (List<BaseKeyVauleInfo>) ((ResultInfo) o).result;
                    mData.put(type, data == null ? new ArrayList<BaseKeyVauleInfo>() : data);
                    EventBus.getDefault().post(new Event.GetMetedataResultEvent(type));
                }
            });
        } catch (Exception e) {
            mLoading.remove(type);
            e.printStackTrace();
        }
    }
}
