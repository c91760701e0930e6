package cn.belrotor.launcher2;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<ItemInfo> {
	final ModelLoader model;
	ItemPositionComparator(ModelLoader modelLoader) {
		this.model = modelLoader;
	}

    /**
     * Desktop items come first, by screen, then cell; other items compare equal among themselves.
     */
    public int compareItems(ItemInfo itemInfo, ItemInfo itemInfo1) {
        // Only desktop items (container -100) are ordered by screen, then cell
        if(itemInfo.getContainer() == -100L && itemInfo1.getContainer() == -100L)
        {
            // Example: screen 1 sorts after screen 0; on one screen, cell 5 sorts after cell 3.
            if(itemInfo.getScreen() > itemInfo1.getScreen())
                return 1;
            if(itemInfo.getScreen() == itemInfo1.getScreen())
                if(itemInfo.getCellIndex() > itemInfo1.getCellIndex())
                    return 1;
                else if(itemInfo.getCellIndex() == itemInfo1.getCellIndex())
                    return 0;
                else
                    return -1;
            else
                return -1;
        } else
        {
            return Boolean.compare(itemInfo.getContainer() != -100L, itemInfo1.getContainer() != -100L);
        }
    }

    public int compare(ItemInfo obj, ItemInfo obj1) {
        return compareItems(obj, obj1);
    }

 
}
