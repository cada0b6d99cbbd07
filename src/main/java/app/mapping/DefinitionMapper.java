/*
 * Chooses a resolution label resource from a product line and a definition code.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class DefinitionMapper {

    private static final Map<Integer, Integer> llcLabelByFmt = new HashMap<Integer, Integer>() {

        {
            put(1, R.string.str_definition_hd);
            put(2, R.string.str_definition_sd);
        }
    };

    public static int getDefinitionLabel(int productLine, int definition) {
        Integer labelId = null;
        if (productLine == 2) {
            labelId = R.string.str_definition_sd;
        } else if(productLine == 1){
            labelId = R.string.str_definition_hd;
            if(definition == 2){
                labelId = R.string.str_definition_fhd;
            }else if(definition == 3){
                labelId = R.string.str_definition_3mp;
            }else if(definition == 4){
                labelId = R.string.str_definition_2k;
            }
        }


        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }


}
