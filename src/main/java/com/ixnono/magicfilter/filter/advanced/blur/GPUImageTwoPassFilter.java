/*
 * Builds a two-stage group filter from two vertex/fragment shader pairs. The first pair becomes
 * the first stage and the second pair the second. Both stages can later be rebuilt from new pairs
 * in the same order.
 */
package com.ixnono.magicfilter.filter.advanced.blur;

import com.ixnono.magicfilter.filter.base.MagicBaseGroupFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 两步滤镜
 * 依次用两组着色器各渲染一次
 *
 */
public class GPUImageTwoPassFilter extends MagicBaseGroupFilter {

    public GPUImageTwoPassFilter(String vertexShader1, String fragmentShader1,
                                 String vertexShader2, String fragmentShader2) {
        super(initFilters(vertexShader1, fragmentShader1, vertexShader2, fragmentShader2));
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists.
     */
    private static List<GPUImageFilter> initFilters(String vertexShader1, String fragmentShader1,
                                                    String vertexShader2, String fragmentShader2){
        List<GPUImageFilter> filters = new ArrayList<>();
        filters.add(new GPUImageFilter(vertexShader1, fragmentShader1));
        filters.add(new GPUImageFilter(vertexShader2, fragmentShader2));

        return filters;
    }

    /**
     * 用新的着色器重新创建两个Filter
     * @param vertexShader1
     * @param fragmentShader1
     * @param vertexShader2
     * @param fragmentShader2
     */
    public void setShaders(String vertexShader1, String fragmentShader1,
                           String vertexShader2, String fragmentShader2){

        // Assigns a new list to the inherited filters field rather than editing the old one, so
        // the two previous filter objects are simply dropped.
        filters = new ArrayList<>();
        filters.add(new GPUImageFilter(vertexShader1, fragmentShader1));
        filters.add(new GPUImageFilter(vertexShader2, fragmentShader2));
    }
}
