/*
 * Rebuilds hierarchical treeCode strings for entities linked by guid and parentGuid, reading and
 * writing those fields by reflection. The collection entry point finds the roots, then the
 * recursive overload numbers them and walks down one level per call. For each node it uses
 * getChildren to scan the whole collection, and genTreeCode to append a three-digit segment per
 * level. The repository entry point loads every entity, recodes them in place and saves them back.
 * Siblings are numbered in the order the collection iterates them.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.util.base.BeanUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 树形结构辅助类
 */
public class TreeHelper {
    /**
     * Digits per level; a node at depth d gets a code of 3*d characters, e.g. a root "001" and its
     * second child "001002".
     */
    public static final int LEVEL_LENGTH = 3;
    static Logger logger = LoggerFactory.getLogger(TreeHelper.class);

    /**
     * Loads all entities, recodes them in place and saves the same collection; a reflection access
     * failure is only logged, and then nothing is saved.
     */
    public static void reGenTreeCode(GuidCrudRepository repo) {
        Collection treeEntitys;
        try {
            treeEntitys = repo.findAll();
            reGenTreeCode(treeEntitys);
            repo.save(treeEntitys);
        } catch (IllegalAccessException e) {
           logger.error("重设TreeCode失败",e);
        }
    }

    /**
     * 重新设置TreeCode
     *
     * @param treeEntitys
     * @param <T>
     * @throws IllegalAccessException
     */
    public static <T> Collection<T> reGenTreeCode(Collection<T> treeEntitys) throws IllegalAccessException {

        List<T> result = new ArrayList<>();

        // An empty or null input returns a new empty list rather than the argument.
        if (CollectionUtils.isEmpty(treeEntitys)) {
            return result;
        }

        // Fields are looked up on the first element's class, so the other elements are expected to
        // share that class's field layout.
        Field fieldTreeCode = BeanUtil.getField(treeEntitys.iterator().next().getClass(), "treeCode");

        Field fieldGuid = BeanUtil.getField(treeEntitys.iterator().next().getClass(), "guid");

        Field fieldParentGuid = BeanUtil.getField(treeEntitys.iterator().next().getClass(), "parentGuid");


        // If any of the three fields is missing, the entities are returned untouched.
        if (fieldTreeCode == null || fieldGuid == null || fieldParentGuid == null) {
            return treeEntitys;
        }
        fieldTreeCode.setAccessible(true);
        fieldGuid.setAccessible(true);
        fieldParentGuid.setAccessible(true);

        Collection<T> roots = new ArrayList<>();
        // A node is a root when its parentGuid is blank or names no entity in the collection, so
        // orphans of a partial load still get top-level codes; checking against every entity makes
        // this quadratic in size.
        for (T treeEntity : treeEntitys) {
            String treeEntityParentGuid = (String) fieldParentGuid.get(treeEntity);
            if (treeEntityParentGuid == null || StringUtils.isBlank(treeEntityParentGuid)) {
                roots.add(treeEntity);
            }
            else {//有父guid
                //其父节点在treeEntitys中是否存在
                boolean isRoot = true;
                for (T parent : treeEntitys) {
                    String parentGuid = (String) fieldGuid.get(parent);
                    if (parentGuid != null && StringUtils.equals(treeEntityParentGuid, parentGuid)) {
                        isRoot = false;
                        break;
                    }
                }
                if (isRoot) {
                    roots.add(treeEntity);
                }
            }
        }

        //树形重设
        reGenTreeCode(roots, true, treeEntitys);

        // Returns the input collection itself, with codes changed in place.
        return treeEntitys;
    }

    public static <T> void reGenTreeCode(Collection<T> parents, boolean isRootNode, Collection<T> allTreeEntitys) throws IllegalAccessException {

        int index = 0;
        // parents must be non-empty because the field is resolved from its first element.
        Field fieldTreeCode = BeanUtil.getField(parents.iterator().next().getClass(), "treeCode");
        fieldTreeCode.setAccessible(true);

        // Only the top call numbers the parents themselves; deeper calls receive children whose
        // codes the caller's loop has already set.
        if (isRootNode) {
            for (T parent : parents) {
                String treeCode = genTreeCode(null, index);
                fieldTreeCode.set(parent, treeCode);
                index++;
            }
        }

        for (T parent : parents) {

            // Numbering restarts for each parent, so the children of every parent run 001, 002 and
            // so on.
            index = 0;

            Collection<T> children = getChildren(parent, allTreeEntitys);

            String parentTreeCode = (String) fieldTreeCode.get(parent);

            for (T child : children) {
                String currentTreeCode = genTreeCode(parentTreeCode, index);
                fieldTreeCode.set(child, currentTreeCode);
                index++;
            }

            // Recursion goes one level deeper per call and stops at nodes without children.
            if (CollectionUtils.isNotEmpty(children)) {
                reGenTreeCode(children, false, allTreeEntitys);
            }
        }
    }


    static <T> Collection<T> getChildren(T parent, Collection<T> allTreeEntitys) throws IllegalAccessException {

        List<T> children = new ArrayList<>();
        if (parent == null) {
            return children;
        }

        Field fieldGuid = BeanUtil.getField(parent.getClass(), "guid");
        fieldGuid.setAccessible(true);
        Field fieldParentGuid = BeanUtil.getField(parent.getClass(), "parentGuid");
        fieldParentGuid.setAccessible(true);

        String parentGuid = (String) fieldGuid.get(parent);

        for (T child : allTreeEntitys) {
            if (child == null) {
                continue;
            }

            String childParentGuid = (String) fieldParentGuid.get(child);

            // StringUtils.equals treats two nulls as equal, so a parent with a null guid collects
            // the entries whose parentGuid is null.
            if (StringUtils.equals(parentGuid, childParentGuid)) {
                children.add(child);
            }
        }

        return children;
    }


    /**
     * 生成Treecode
     *
     * @param parentTreecode
     * @param currentNo
     * @return
     */
    public static String genTreeCode(String parentTreecode, int currentNo) {
        if (parentTreecode == null) {
            parentTreecode = "";
        }

        StringBuffer prefix = new StringBuffer("");
        for (int i = 0; i < LEVEL_LENGTH; i++) {
            prefix.append("0");
        }

        // currentNo is zero-based, so index 0 becomes segment 1.
        currentNo++;
        prefix.append(currentNo);

        // Left-pads with three zeros and keeps the last three characters: for parent "001" and
        // currentNo 4 the buffer is "0005" and the result is "001005"; a number of four or more
        // digits keeps only its last three.
        int subIndex = prefix.length() - LEVEL_LENGTH;
        return parentTreecode + prefix.substring(subIndex);

    }

}
