// Part of the hospital server stand-in: the doctors each user follows, keyed by user id. The
// follow endpoint changes it; the followed-doctors list (and a doctor's collectionFlag) read it.
package com.dj.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Follows {
    private final Map<Long, Set<Integer>> byUser = new HashMap<>();

    public synchronized void follow(long userId, int doctorId) {
        Set<Integer> doctors = byUser.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        doctors.remove(doctorId);
        doctors.add(doctorId);
    }

    public synchronized void unfollow(long userId, int doctorId) {
        Set<Integer> doctors = byUser.get(userId);
        if (doctors != null) {
            doctors.remove(doctorId);
        }
    }

    public synchronized boolean follows(long userId, int doctorId) {
        Set<Integer> doctors = byUser.get(userId);
        return doctors != null && doctors.contains(doctorId);
    }

    /** The ids of the doctors the user follows, the latest followed first. */
    public synchronized List<Integer> list(long userId) {
        List<Integer> doctors = new ArrayList<>(byUser.getOrDefault(userId, Collections.<Integer>emptySet()));
        Collections.reverse(doctors);
        return doctors;
    }
}
