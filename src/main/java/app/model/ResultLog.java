/*
 * Collects one task's byte results by index. indices keeps insertion order and duplicates, while
 * values keeps only the last byte per index: add(5,1) then add(5,2) gives [5,5] and valueAt(5) =
 * 2. An unknown index reads as 0.
 */
package app.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务执行结果数据项
 */
public class ResultLog {
    int taskId;

    List<Integer> indices = new ArrayList<>();
    SparseArray<Byte> values = new SparseArray<>();

    public ResultLog(int taskId){
        this.taskId = taskId;
    }

    public void add(int index, byte result){
        indices.add(index);
        values.put(index, result);
    }

    public List<Integer> getIndices(){
        return indices;
    }

    public byte valueAt(int index){
        return values.get(index, (byte)0);
    }

    public int getTaskId(){
        return taskId;
    }
}
