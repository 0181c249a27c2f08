package org.daltedor.fw.dnd.common;

import java.awt.datatransfer.DataFlavor;

public class DND {

        // the_custom_panel_class is the type of panel that we can drag around
        private static DataFlavor dragAndDropPanelDataFlavor = null;
        /**
         * The flavor is built from the class given on the first call only; later calls return that
         * same flavor whatever class they pass.
         */
        public static DataFlavor getDragAndDropPanelDataFlavor(Class<?> the_custom_panel_class) throws Exception {
            // lazily created on first request, then shared
            if(dragAndDropPanelDataFlavor == null) {
                dragAndDropPanelDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" 
                        + the_custom_panel_class.getName());
            }
            return dragAndDropPanelDataFlavor; 
        }
}
