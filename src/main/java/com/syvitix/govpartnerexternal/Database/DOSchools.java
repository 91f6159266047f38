/*
 * Holds one school row for list display: IDs, DICECode, name, flags, a visit count and a Priority
 * code, plus optional district, block, state and TLoaded values. The three constructors extend
 * each other's parameter lists. The eleven-argument one leaves the four trailing strings null, the
 * thirteen-argument one adds district and block, and the fifteen-argument one adds state and
 * TLoaded. Static comparators order lists by visit count or move one Priority value to the front.
 * toString returns SchoolName.
 */
package com.syvitix.govpartnerexternal.Database;

import java.util.Comparator;

public class DOSchools {
    /**
     * Both start at 0, but every constructor overwrites VisitCount and Priority with its
     * visitCount and priority arguments.
     */
    public int VisitCount = 0;
    public int Priority = 0;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String DICECode;
    public String SchoolName;
    public int Fav;
    public int Sync;
    public int Active;
    public int OwnerTransfer;
    public String District;
    public String Block;
    public String State;
    public String TLoaded;
    /**
     * A boxed Boolean starting at false; setSelected stores whatever it is given, including null.
     */
    public Boolean isSelected = false;

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String schoolID) {
        SchoolID = schoolID;
    }

    /**
     * District, Block, State and TLoaded stay null with this constructor, so code that displays
     * them must handle null.
     */
    public DOSchools(String schoolProgramID, String schoolID, String programID, String DICECode, String schoolName, int fav, int sync, int active, int owner_transfer, int visitCount, int priority) {
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        this.DICECode = DICECode;
        SchoolName = schoolName;
        Fav = fav;
        Sync = sync;
        Active = active;
        OwnerTransfer = owner_transfer;
        VisitCount = visitCount;
        Priority = priority;
    }

    public DOSchools(String schoolProgramID, String schoolID, String programID, String DICECode, String schoolName, int fav, int sync, int active, int owner_transfer, int visitCount, int priority, String district, String block) {
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        this.DICECode = DICECode;
        SchoolName = schoolName;
        Fav = fav;
        Sync = sync;
        Active = active;
        OwnerTransfer = owner_transfer;
        VisitCount = visitCount;
        Priority = priority;
        Block = block;
        District = district;
    }

    public DOSchools(String schoolProgramID, String schoolID, String programID, String DICECode, String schoolName, int fav, int sync, int active, int owner_transfer, int visitCount, int priority, String district, String block, String state, String tLoaded) {
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        this.DICECode = DICECode;
        SchoolName = schoolName;
        Fav = fav;
        Sync = sync;
        Active = active;
        OwnerTransfer = owner_transfer;
        VisitCount = visitCount;
        Priority = priority;
        Block = block;
        District = district;
        State = state;
        TLoaded = tLoaded;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getTLoaded() {
        return TLoaded;
    }

    public void setTLoaded(String TLoaded) {
        this.TLoaded = TLoaded;
    }

    public int getVisitCount() {
        return VisitCount;
    }

    public void setVisitCount(int visitCount) {
        VisitCount = visitCount;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getDICECode() {
        return DICECode;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getBlock() {
        return Block;
    }

    public void setBlock(String block) {
        Block = block;
    }

    /**
     * Has the same effect as a setter for Fav. There is no getter, so the value is read through
     * the public field.
     */
    public void changeFav(int fav) {
        Fav = fav;
    }

    @Override
    public String toString() {
        return SchoolName;
    }

    /**
     * Subtracts sc1's count from sc2's, so larger counts come first: compare with counts 5 and 2
     * gives 2 - 5 = -3, placing the school with 5 visits ahead.
     */
    public static Comparator<DOSchools> visitCountDescComparator = new Comparator<DOSchools>() {
        @Override
        public int compare(DOSchools sc1, DOSchools sc2) {
            int priory = sc2.getVisitCount() - sc1.getVisitCount();
            return priory;
        }
    };
    /**
     * Reverse order: compare with counts 3 and 7 gives 3 - 7 = -4, so the school with 3 visits
     * sorts first.
     */
    public static Comparator<DOSchools> visitCountAscComparator = new Comparator<DOSchools>() {
        @Override
        public int compare(DOSchools sc1, DOSchools sc2) {
            int priory = sc1.getVisitCount() - sc2.getVisitCount();
            return priory;
        }
    };
    /**
     * Schools with Priority 0 sort ahead of all others; two schools on the same side compare as
     * equal.
     */
    public static Comparator<DOSchools> pleaseVisitComparator = new Comparator<DOSchools>() {
        @Override
        public int compare(DOSchools sc1, DOSchools sc2) {
            // Example: Priority 0 against Priority 2 gives 0 - 1 = -1, so the Priority 0 school
            // goes first. Priority 2 against 3 gives 1 - 1 = 0, so with a stable sort such as
            // Collections.sort those two keep their earlier order.
            return (sc1.Priority == 0 ? 0 : 1) - (sc2.Priority == 0 ? 0 : 1);
        }
    };
    /**
     * Moves schools with Priority 1 to the front; every other Priority maps to 1, so all of them
     * tie with each other.
     */
    public static Comparator<DOSchools> lowPriorityComparator = new Comparator<DOSchools>() {
        @Override
        public int compare(DOSchools sc1, DOSchools sc2) {
            return (sc1.Priority == 1 ? 0 : 1) - (sc2.Priority == 1 ? 0 : 1);
        }
    };
    /**
     * Moves Priority 2 schools to the front, using the same 0/1 mapping as the other priority
     * comparators.
     */
    public static Comparator<DOSchools> highPriorityComparator = new Comparator<DOSchools>() {
        @Override
        public int compare(DOSchools sc1, DOSchools sc2) {
            return (sc1.Priority == 2 ? 0 : 1) - (sc2.Priority == 2 ? 0 : 1);
        }
    };
    /**
     * Same pattern, keyed on Priority 3. Schools with any other Priority sort after them.
     */
    public static Comparator<DOSchools> pleaseReportComparator = new Comparator<DOSchools>() {
        @Override
        public int compare(DOSchools sc1, DOSchools sc2) {
            // Example: Priority 3 against Priority 0 gives 0 - 1 = -1, so the Priority 3 school
            // sorts first.
            return (sc1.Priority == 3 ? 0 : 1) - (sc2.Priority == 3 ? 0 : 1);
        }
    };
}
