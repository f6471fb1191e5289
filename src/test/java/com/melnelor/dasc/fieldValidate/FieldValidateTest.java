/*
 * Exercises field validation against rules it stores. Each test saves per-field rules under a
 * random entity name, then validates Person objects and checks either that the call passes or the
 * exact BusinessException message. The random name keeps each test's rules apart from other stored
 * rows, so the same field names can be defined again. The helpers build and save a rule, change a
 * default Person, and compare a failure message with the entity prefix followed by the field's own
 * text.
 */
package com.melnelor.dasc.fieldValidate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.TestApplication;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FieldValidateTest {
    /**
     * The defaults pass every rule defined below: "Ann" has length 3, inside 2..5; age 30 lies in
     * 0..150; score 10 is under 100; and "AB" matches the upper-case pattern.
     */
    static class Person {
        String name = "Ann";
        Integer age = 30;
        Long score = 10L;
        String code = "AB";
    }

    final FieldValidateDefinitionDmn dmn = TestApplication.bean(FieldValidateDefinitionDmn.class);
    /**
     * JUnit makes a new instance for each test method, so every test gets its own UUID and never
     * sees another test's rules.
     */
    final String entityName = UUID.randomUUID().toString();

    /**
     * Pass null for any bound or pattern the field should not have. The rule is saved at once, so
     * it must be defined before validate is called.
     */
    void define(String fieldName, boolean nullable, Long minValue, Long maxValue, Integer minLength, Integer maxLength, String regex) {
        FieldValidateDefinitionEntity definition = new FieldValidateDefinitionEntity();
        definition.setEntityName(entityName);
        definition.setFieldName(fieldName);
        definition.setNullable(nullable);
        definition.setMinValue(minValue);
        definition.setMaxValue(maxValue);
        definition.setMinLength(minLength);
        definition.setMaxLength(maxLength);
        definition.setRegexPattern(regex);
        dmn.save(definition);
    }

    void assertRaises(String message, Executable call) {
        // The message is the fixed prefix holding the entity name, a comma, and then the text of
        // the rule that failed.
        assertEquals("实体" + entityName + "属性检查不通过," + message, assertThrows(BusinessException.class, call).getMessage());
    }

    Person person(java.util.function.Consumer<Person> change) {
        Person person = new Person();
        change.accept(person);
        return person;
    }

    @Test
    void validatesAgainstTheStoredDefinitions() {
        define("name", false, null, null, 2, 5, null);
        define("age", true, 0L, 150L, null, null, null);
        define("score", true, null, 100L, null, null, null);
        define("code", true, null, null, null, null, "^[A-Z]+$");

        dmn.validate(new Person(), entityName);
        // Null passes for age and code because both rules are nullable, even though age has a
        // range and code has a pattern.
        dmn.validate(person(p -> { p.age = null; p.code = null; }), entityName);
        assertRaises("name的值不能为空。", () -> dmn.validate(person(p -> p.name = null), entityName));
        // Each value sits just past a limit: -1 is one below 0, 101 is one above 100, "A" is
        // shorter than 2, "Annabel" (7 characters) is longer than 5, and lower-case "ab" fails the
        // pattern.
        assertRaises("age的值小于最小范围0。", () -> dmn.validate(person(p -> p.age = -1), entityName));
        assertRaises("score的值大于最大范围100。", () -> dmn.validate(person(p -> p.score = 101L), entityName));
        assertRaises("name的长度小于最小范围2。", () -> dmn.validate(person(p -> p.name = "A"), entityName));
        assertRaises("name的长度大于最大范围5。", () -> dmn.validate(person(p -> p.name = "Annabel"), entityName));
        assertRaises("code的数据格式不符合表达式^[A-Z]+$。", () -> dmn.validate(person(p -> p.code = "ab"), entityName));
    }

    @Test
    void includeAndExcludeListsLeaveTheCachedDefinitionsWhole() {
        define("name", false, null, null, 2, 5, null);
        define("age", true, 0L, 150L, null, null, null);
        Person bad = person(p -> { p.name = null; p.age = -1; });

        // The fourth argument lists fields to skip. Skipping both broken fields lets this person
        // pass.
        dmn.validate(bad, entityName, null, List.of("name", "age"));
        // The third argument limits the check to the listed fields, so only age fails, though name
        // is null too.
        assertRaises("age的值小于最小范围0。", () -> dmn.validate(bad, entityName, List.of("age"), null));
        // A plain call afterwards still fails on name. This shows the filtered calls did not
        // remove rules from those that later calls use.
        assertRaises("name的值不能为空。", () -> dmn.validate(bad, entityName));
    }
}
