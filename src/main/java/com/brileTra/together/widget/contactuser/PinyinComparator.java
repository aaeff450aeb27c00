package com.brileTra.together.widget.contactuser;

import com.brileTra.together.bean.ContactUserSortBean;

import java.util.Comparator;

/**
 * Orders contact rows by their index letter: the group-chat entry first, then A to Z, then "#".
 */
public class PinyinComparator implements Comparator<ContactUserSortBean> {

    @Override
    public int compare(ContactUserSortBean o1, ContactUserSortBean o2) {
        if (o1.getGroup() != o2.getGroup()) {
            return o1.getGroup() ? -1 : 1;
        }
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if ("#".equals(l1) && !"#".equals(l2)) {
            return 1;
        }
        if ("#".equals(l2) && !"#".equals(l1)) {
            return -1;
        }
        return String.valueOf(l1).compareTo(String.valueOf(l2));
    }
}
