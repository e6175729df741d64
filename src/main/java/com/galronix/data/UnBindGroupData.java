/*
 * Reply listing New_ModelsData.NewModel entries with status and code strings.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.List;

public class UnBindGroupData implements Serializable{
    public String status;
    public String code;
    public List<New_ModelsData.NewModel> data;
}
