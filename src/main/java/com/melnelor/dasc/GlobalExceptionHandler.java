/*
 * Turns exceptions from controllers into Result bodies. BusinessException is tagged "error" and
 * any other exception "fail", and Spring picks the closest matching handler for each one. Spring
 * MVC's own request exceptions go through the inherited handlers into the overridden
 * handleExceptionInternal. That method also answers with HTTP 200 and a "fail" Result, so clients
 * must read the tag rather than the status code.
 */
package com.melnelor.dasc;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.result.Result;
import com.melnelor.bdf.util.base.ExceptionUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * @Description: 全局异常处理
 * spring不同系列异常处理
 */
@RestControllerAdvice
public class GlobalExceptionHandler extends ResponseEntityExceptionHandler {

    private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    /**
     * 处理业务异常，记录异常信息并返回统一报文
     *
     * @param request
     * @param e       异常
     * @return 统一返回报文格式
     */
    @ExceptionHandler(value = {BusinessException.class})
    public Result customExceptionHandler(HttpServletRequest request, Exception e,  HttpServletResponse response) {
        // Logs the text ExceptionUtil builds from the exception before the client gets its answer.
        logger.error(ExceptionUtil.getStackTrace(e));
        // The "error" tag separates expected business failures from the "fail" tag used for
        // everything else.
        return new Result("error", e);
    }

    /**
     * 处理未捕获的Exception
     *
     * @param e 异常
     * @return 统一返回报文格式
     */
    @ExceptionHandler(value = {Exception.class})
    public Result runtimeExceptionHandler(HttpServletRequest request, Exception e, HttpServletResponse response) {
        logger.error(ExceptionUtil.getStackTrace(e));
        return new Result("fail", e);
    }

    /**
     * spring系列ExceptionHandler自行处理
     * MethodArgumentNotValidException 参数验证失败 地址栏或body传参问题都属于这个类型
     * MethodArgumentTypeMismatchException 参数转换失败 @PathVariable指定参数类型不符或@RequestParam部分
     */
    @Override
    protected ResponseEntity<Object> handleExceptionInternal(Exception e, Object body, HttpHeaders headers, HttpStatus status, WebRequest request) {
        if (e instanceof MethodArgumentNotValidException) {
            MethodArgumentNotValidException exception = (MethodArgumentNotValidException) e;
            // Only the first validation error's default message is reported; any further errors in
            // the binding result are dropped.
            Result result = new Result("fail", exception.getBindingResult().getAllErrors().get(0).getDefaultMessage());
            //自定义返回响应格式
            return new ResponseEntity<>(result, HttpStatus.OK);
        } else if (e instanceof MethodArgumentTypeMismatchException) {
            MethodArgumentTypeMismatchException exception = (MethodArgumentTypeMismatchException) e;
            // Logs the controller method name and the request parameter name, so a conversion
            // failure can be traced to its endpoint.
            logger.error("参数转换失败，方法：" + exception.getParameter().getMethod().getName() + "，参数：" + exception.getName()
                    + ",信息：" + exception.getLocalizedMessage());
            return new ResponseEntity<>(new Result("fail", exception), HttpStatus.OK);
        }
        // The body, headers and status prepared by the parent class are ignored for all other
        // exceptions.
        return new ResponseEntity<>(new Result("fail", e), HttpStatus.OK);
    }
}
