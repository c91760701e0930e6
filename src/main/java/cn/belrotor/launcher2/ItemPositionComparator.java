package cn.belrotor.launcher2;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<ItemInfo> {
	final ModelLoader loader;
	ItemPositionComparator(ModelLoader modelLoader) {
		this.loader = modelLoader;
	}

    /**
     * Desktop items come first, by screen, then cell; other items compare equal among themselves.
     */
    public int compareItems(ItemInfo lhs, ItemInfo rhs) {
        // Only desktop items (container -100) are ordered by screen, then cell
        if(lhs.getContainer() == -100L && rhs.getContainer() == -100L)
        {
            // Example: screen 1 sorts after screen 0; on one screen, cell 5 sorts after cell 3.
            if(lhs.getScreen() > rhs.getScreen())
                return 1;
            if(lhs.getScreen() == rhs.getScreen())
                if(lhs.getCellIndex() > rhs.getCellIndex())
                    return 1;
                else if(lhs.getCellIndex() == rhs.getCellIndex())
                    return 0;
                else
                    return -1;
            else
                return -1;
        } else
        {
            return Boolean.compare(lhs.getContainer() != -100L, rhs.getContainer() != -100L);
        }
    }

    public int compare(ItemInfo lhs, ItemInfo rhs) {
        return compareItems(lhs, rhs);
    }

 
}
