/*
 * Maps org.json text onto Java objects by reflection, and TransactionDataManager uses it when Gson
 * cannot parse a stored request. fromJson parses the string and hands the JSONObject to toObject.
 * toObject creates the target through its no-argument constructor and, for each declared field
 * with a matching declared setter, lets setField pick a conversion by field type. Hex strings
 * become byte arrays, JSON arrays go through toArray or toCollection, scalars go through
 * invokeSetter, nested objects through a recursive toObject, and TransCode values are matched by
 * name. Errors are caught, so a bad value leaves its field unset rather than failing the whole
 * object.
 */
package com.zaltedex.mpos.sdk.core.java.signfile;

import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类，将JSON字符串转换为JAVA对象
 */
@Deprecated
public class JsonHelper {

  /**
   * Matches by name only, ignoring parameter types, so any overload with that name counts;
   * toObject then looks up the exact signature.
   */
  public static boolean hasMethod(Method[] methods, String mName) {
    boolean hasMethod = false;

    for (Method method : methods) {
      if (mName.equals(method.getName())) {
        hasMethod = true;
        break;
      }
    }
    return hasMethod;
  }

  /**
   * 获取方法名
   *
   * @param fieldName 属性名
   * @param perfix 方法名前缀
   * @return 方法名
   */
  public static String buildMethodName(String fieldName, String perfix) {
    // A null or empty name gives null. Otherwise the first character is upper-cased and the prefix
    // prepended; for example "terminalNo" with "set" becomes "setTerminalNo".
    if ((fieldName == null) || String.valueOf("").equals(fieldName)) {
      return null;
    }

    return perfix + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
  }

  /**
   * 调用执行方法
   *
   * @param obj 对象
   * @param m 方法
   * @param refrenceType 类型
   * @param value 参数值
   */
  public static void invokeSetter(Object obj, Method m, String refrenceType, Object value) {
    try {
      // A null value, or a String equal to "", leaves the field untouched.
      if ((value == null) || String.valueOf("").equals(value)) {
        return;
      }

      // Dispatch is on the simple name of the field type. Long, Double and Boolean match
      // case-insensitively and so cover the primitives too. Any other name, such as short, float
      // or a custom class, receives the value unchanged and must already fit the setter's
      // parameter; otherwise the invoke exception is discarded by the empty catch.
      if ("String".equals(refrenceType)) {
        m.invoke(obj, value.toString());
      } else if ("byte[]".equals(refrenceType)) {
        m.invoke(obj, value);

      } else if ("Date".equals(refrenceType)) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        m.invoke(obj, sdf.parse(value.toString()));
      } else if ("Integer".equals(refrenceType) || "int".equals(refrenceType)) {
        m.invoke(obj, Integer.parseInt(value.toString()));

      } else if ("Long".equalsIgnoreCase(refrenceType)) {
        m.invoke(obj, Long.parseLong(value.toString()));

      } else if ("Double".equalsIgnoreCase(refrenceType)) {
        m.invoke(obj, Double.parseDouble(value.toString()));
      } else if ("Boolean".equalsIgnoreCase(refrenceType)) {
        m.invoke(obj, Boolean.parseBoolean(value.toString()));
      } else {
        m.invoke(obj, value);
      }
    } catch (Exception e) {
    }
  }

  /**
   * JSONObject 转换为 Java对象
   *
   * @param jsonObj json对象
   * @param cls 构造对象的Class
   * @return 对应Class的对象实例
   */
  @SuppressWarnings("unchecked")
  public static <T> T toObject(JSONObject jsonObj, Class<T> cls) {
    Object retObj = null;
    // A null class or JSONObject gives null. So does a class that createInstance cannot build,
    // which is checked next.
    if ((cls == null) || isNull(jsonObj)) {
      return (T) retObj;
    }

    retObj = createInstance(cls);
    if (retObj == null) {
      return (T) retObj;
    }

    // Map targets take every top-level key directly, with no setter lookup.
    if (isMap(cls)) {
      fillMap(retObj, jsonObj);
      return (T) retObj;
    }

    // 获取类声明的方法，不包括其父类
    Method[] methods = cls.getDeclaredMethods();
    // 获取类声明的属性，不包括其父类
    Field[] fields = cls.getDeclaredFields();
    for (Field f : fields) {
      String mName = buildMethodName(f.getName(), "set");
      if (!hasMethod(methods, mName)) {
        continue;
      }
      try {
        // getMethod needs a public setter whose parameter type equals the field type. A same-named
        // setter with another parameter type throws NoSuchMethodException, which is printed, and
        // that field is skipped.
        Method m = cls.getMethod(mName, new Class[] { f.getType() });
        setField(retObj, m, f, jsonObj);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return (T) retObj;
  }

  /**
   * json字符串转化为对象
   *
   * @param jsonObjStr json串
   * @param cls 类
   * @return JAVA对象
   */
  public static <T> T fromJson(String jsonObjStr, Class<T> cls) {
    T obj = null;
    JSONObject jsonObj = null;

    // A null class, or a null or empty string, gives null. Malformed JSON is printed and also
    // gives null, so callers see null rather than an exception.
    if ((cls == null) || (jsonObjStr == null) || (jsonObjStr.length() == 0)) {
      return obj;
    }

    try {
      jsonObj = new JSONObject(jsonObjStr);
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    if (!isNull(jsonObj)) {
      obj = toObject(jsonObj, cls);
    }

    return obj;
  }

  /**
   * JSONArray 转换为 Java对象数组
   *
   * @param jsonArray json对象数组
   * @param cls 构造对象的Class
   * @return 对应Class的对象实例数组
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] toArray(JSONArray jsonArray, Class<T> cls) {
    T[] array = null;
    if ((cls == null) || isNull(jsonArray)) {
      return array;
    }

    // The array has one slot per JSON element. An element that is not a JSON object throws
    // JSONException, which is printed and leaves that slot null.
    int len = jsonArray.length();
    array = (T[]) Array.newInstance(cls, len);

    for (int i = 0; i < len; i++) {
      try {
        T obj = toObject(jsonArray.getJSONObject(i), cls);
        array[i] = obj;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return array;
  }

  /**
   * JSONArray 转换为 Java Collection的实现类的实例
   *
   * @param jsonArray json对象数组
   * @param containerClz Collection实现类的Class
   * @param cls 构造对象的Class（类型参数）
   * @return Collection实现类的Class
   */
  @SuppressWarnings("unchecked")
  public static <T> Collection<T> toCollection(JSONArray jsonArray, Class<?> containerClz, Class<T> cls) {
    Collection<T> collection = null;

    if ((containerClz == null) || (cls == null) || isNull(jsonArray)) {
      return collection;
    }

    // An interface container is replaced by a concrete class: HashSet for Set subtypes and
    // ArrayList for the rest, so List becomes ArrayList. A concrete container is created through
    // its no-argument constructor.
    collection = (Collection<T>) createInstance((Class<?>) (containerClz.isInterface()
        ? (Set.class.isAssignableFrom(containerClz) ? HashSet.class : ArrayList.class) : containerClz));

    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        T obj = toObject(jsonArray.getJSONObject(i), cls);
        collection.add(obj);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return collection;
  }

  /**
   * 创建对象
   *
   * @param cls 类Class
   * @return 实例对象
   */
  @SuppressWarnings("unchecked")
  private static <T> T createInstance(Class<T> cls) {
    Object retObj = null;
    try {
      if (cls != null) {
        retObj = cls.newInstance();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return (T) retObj;
  }

  /**
   * 填充 Map集合
   **/
  @SuppressWarnings("unchecked")
  private static void fillMap(Object obj, JSONObject jsonObj) {
    // Values are stored as org.json returns them, so nested objects and arrays stay JSONObject and
    // JSONArray instead of being converted.
    try {
      @SuppressWarnings("rawtypes")
      Iterator it = jsonObj.keys();
      Map<String, Object> map = (Map<String, Object>) obj;

      while (it.hasNext()) {
        String key = (String) it.next();
        Object value = jsonObj.get(key);
        map.put(key, value);

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 填充对象属性
   **/
  private static void setField(Object obj, Method m, Field f, JSONObject jsonObj) {
    String fName = f.getName();
    // 参数类型
    Class<?> argCls = f.getType();
    String cName = argCls.getName();
    try {
      // 数组类型的特殊处理
      if (isArray(argCls)) {
        Class<?> componentCls = argCls.getComponentType();
        // byte[] fields are read as a hex string and decoded with DesUtils.hexStringToBytes. A
        // missing key makes getString throw, which the outer catch prints, leaving the field
        // unset.
        if ("byte".equals(componentCls.getName())) {
          String hexStr = jsonObj.getString(fName);
          if (!isNull(hexStr)) {
            byte[] b = DesUtils.hexStringToBytes(hexStr);
            invokeSetter(obj, m, argCls.getSimpleName(), b);
          }
        } else {
          JSONArray ArrayObj = jsonObj.optJSONArray(fName);
          if (!isNull(ArrayObj)) {
            Object[] arrayObjs = toArray(ArrayObj, componentCls);
            invokeSetter(obj, m, argCls.getSimpleName(), arrayObjs);
          }
        }
        // 集合类型的特殊处理
      } else if (isCollection(argCls)) {
        // 获取集合类型的泛型参数
        Type gicType = f.getGenericType();
        Type[] types = null;
        Class<?> cls = null;

        // The element class is the first type argument. For a raw collection it stays null,
        // toCollection then returns null, and invokeSetter skips the field; a non-Class type
        // argument fails the cast and is caught below.
        if (gicType instanceof ParameterizedType) {
          types = ((ParameterizedType) gicType).getActualTypeArguments();
          if ((types != null) && (types.length > 0)) {
            // 第一个类型参数
            cls = (Class<?>) types[0];
          }
        }
        // 获取field对应JSONArray
        JSONArray jobjs = jsonObj.optJSONArray(fName);
        if (!isNull(jobjs)) {
          Collection<?> collection = toCollection(jobjs, argCls, cls);
          invokeSetter(obj, m, argCls.getSimpleName(), collection);
        }
        // 基本类型的处理
      } else if (isSimpleType(argCls)) {
        // opt returns the raw JSON value, such as Integer, Long, Double, Boolean or String, and
        // null for a missing key; invokeSetter converts it by type name.
        Object o = jsonObj.opt(fName);
        if (o != null) {
          invokeSetter(obj, m, argCls.getSimpleName(), o);
        }
      } else if (TransCode.class.getName().equals(cName)) {
        // Only CONSUME, CONSUME_CANCEL, REFUND and REVERSAL are recognized by name; any other
        // name, TRANSFER included, leaves the field unset. This check runs before isObjectType, so
        // TransCode is never built as a nested object.
        String str = jsonObj.getString(fName);
        if (TransCode.CONSUME.name().equals(str)) {
          invokeSetter(obj, m, argCls.getSimpleName(), TransCode.CONSUME);
        } else if (TransCode.CONSUME_CANCEL.name().equals(str)) {
          invokeSetter(obj, m, argCls.getSimpleName(), TransCode.CONSUME_CANCEL);
        } else if (TransCode.REFUND.name().equals(str)) {
          invokeSetter(obj, m, argCls.getSimpleName(), TransCode.REFUND);
        } else if (TransCode.REVERSAL.name().equals(str)) {
          invokeSetter(obj, m, argCls.getSimpleName(), TransCode.REVERSAL);
        }
      } else if (isObjectType(argCls)) {
        // 普通类型的处理
        JSONObject jobj = jsonObj.optJSONObject(fName);
        // Any other class is read as a nested JSON object and built recursively with toObject.
        if (!isNull(jobj)) {
          Object ret = toObject(jobj, argCls);
          invokeSetter(obj, m, argCls.getSimpleName(), ret);
        }
      } else if (!isList(argCls)) {
        throw new Exception("unknow type!");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A JSONObject is tested with JSONObject.NULL.equals; any other value counts as null only when
   * it is a Java null reference.
   */
  private static boolean isNull(Object jsonObj) {
    if (jsonObj instanceof JSONObject) {

      return JSONObject.NULL.equals(jsonObj);
    } else {

      return jsonObj == null;
    }

  }

  private static boolean isSimpleType(Class<?> cls) {
    if (isBoolean(cls) || isNumber(cls) || isString(cls)) {
      return true;
    }
    return false;
  }

  public static boolean isBoolean(Class<?> cls) {
    if (cls != null) {
      if (boolean.class.isAssignableFrom(cls) || Boolean.class.isAssignableFrom(cls)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isNumber(Class<?> cls) {
    if (cls != null) {
      // Covers the six primitive numeric types and any Number subclass; char is classed as a
      // string type instead.
      if (byte.class.isAssignableFrom(cls) || short.class.isAssignableFrom(cls)
          || int.class.isAssignableFrom(cls) || long.class.isAssignableFrom(cls)
          || float.class.isAssignableFrom(cls) || double.class.isAssignableFrom(cls)
          || Number.class.isAssignableFrom(cls)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isString(Class<?> cls) {
    if (cls != null) {
      if (String.class.isAssignableFrom(cls) || char.class.isAssignableFrom(cls)
          || Character.class.isAssignableFrom(cls)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Anything that is not simple, an array or a collection. A Map field therefore counts as an
   * object type and is built through toObject and fillMap.
   */
  private static boolean isObjectType(Class<?> cls) {
    return (cls != null) && !isSimpleType(cls) && !isArray(cls) && !isCollection(cls);
  }

  public static boolean isArray(Class<?> cls) {
    return (cls != null) && cls.isArray();
  }

  public static boolean isCollection(Class<?> cls) {
    return (cls != null) && Collection.class.isAssignableFrom(cls);
  }

  public static boolean isMap(Class<?> cls) {
    return (cls != null) && Map.class.isAssignableFrom(cls);
  }

  public static boolean isList(Class<?> cls) {
    return (cls != null) && List.class.isAssignableFrom(cls);
  }
}
