/*
 * Builds pairs of separate bean objects that share an id, and checks that hash collections treat
 * each pair as a single key. This holds only if the beans' equals and hashCode both depend on the
 * id.
 */
package com.dj.drawbill.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Beans equal by id are one key in a hash set or map.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanEqualityTest {

    @Test
    public void drugsAndVisitsOfOneIdAreOneKey() {
        DrugBean drug = new DrugBean();
        drug.setDrugId(7);
        DrugBean sameDrug = new DrugBean();
        sameDrug.setDrugId(7);
        Set<DrugBean> drugs = new HashSet<>();
        drugs.add(drug);
        // The second add finds an equal element and is dropped, so the size stays at 1.
        drugs.add(sameDrug);
        assertEquals(1, drugs.size());

        ReservationInfo visit = new ReservationInfo();
        visit.reservationId = 1001;
        ReservationInfo sameVisit = new ReservationInfo();
        sameVisit.reservationId = 1001;
        Map<ReservationInfo, String> notes = new HashMap<>();
        notes.put(visit, "复诊");
        // A different object with id 1001 finds the entry stored under the first one.
        assertTrue(notes.containsKey(sameVisit));
    }
}
